package minebex.com.listsandnotes;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter over three parallel lists: text, date and checked flag at the same index make one row.
 * The count follows laslistas, so the other two lists must be at least as long.
 */
class CustomList  extends ArrayAdapter<String> {

private final Activity context;



private final List<String> laslistas;
private final List<String> laslistasfecha;
private final List<Boolean> laslistascheck;

private Boolean showdatez = true;
private Boolean showchksz = false;
private Boolean showcheckedsz;
private int listitemtomovez;

    public CustomList(Activity context, List<String> laslistas,List<String> laslistasfecha,List<Boolean> laslistascheck,Boolean showdatez, Boolean showchksz, Boolean showcheckedsz, int listitemtomovez) {

        super(context,R.layout.layoutlistas , laslistas);

        this.context = context;
        this.laslistas = laslistas;
        this.laslistasfecha = laslistasfecha;
        this.laslistascheck = laslistascheck;
        this.showdatez = showdatez;
        this.showchksz = showchksz;
        this.showcheckedsz = showcheckedsz;
        this.listitemtomovez = listitemtomovez;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.layoutlistas,  null, true);

        TextView tveditarlis = rowView.findViewById(R.id.itemlista);
        TextView tvfecha =  rowView.findViewById(R.id.subtitulo);
        ImageView imageCheck = rowView.findViewById(R.id.checked);
        LinearLayout layoutbloque = rowView.findViewById(R.id.layoutbloque);


        // listitemtomovez is one-based, and 0 or less highlights no row. For example, a value of 3
        // paints position 2 white.
        if ((this.listitemtomovez > 0) && (position == (this.listitemtomovez - 1))){
            rowView.setBackgroundColor(Color.WHITE);
         }

         tveditarlis.setText(laslistas.get(position));
         tvfecha.setText(laslistasfecha.get(position));

         // Comparing a Boolean with true unboxes it, so a null entry throws NullPointerException.
         if (laslistascheck.get(position)==true){
             imageCheck.setImageResource(R.drawable.checkedicon);
             imageCheck.setVisibility(View.VISIBLE);
         }else{
             imageCheck.setImageResource(R.drawable.uncheckedicon);
         }

         // When checked items are shown, every row obeys the date and checkbox flags whatever its
         // own state. A null showcheckedsz throws here when unboxed.
         if (showcheckedsz == true) {

             tveditarlis.setVisibility(View.VISIBLE);
             layoutbloque.setVisibility(View.VISIBLE);

             if (showdatez == true) {
                 tvfecha.setVisibility(View.VISIBLE);
             }else{
                 tvfecha.setVisibility(View.GONE);
             }

             if (showchksz == true) {
                 imageCheck.setVisibility(View.VISIBLE);

             }else{
                 imageCheck.setVisibility(View.GONE);
             }
         } else {

             // A checked row is hidden by hiding its text, date and icon. The row keeps its
             // position, and layoutbloque stays visible.
             if (laslistascheck.get(position)==true){

                     tveditarlis.setVisibility(View.GONE);
                     imageCheck.setVisibility(View.GONE);
                     tvfecha.setVisibility(View.GONE);
                 layoutbloque.setVisibility(View.VISIBLE);

             }else{

                 tveditarlis.setVisibility(View.VISIBLE);
                 layoutbloque.setVisibility(View.VISIBLE);

                 if (showdatez == true) {
                     tvfecha.setVisibility(View.VISIBLE);
                 }else{
                     tvfecha.setVisibility(View.GONE);
                 }

                 if (showchksz == true) {
                     imageCheck.setVisibility(View.VISIBLE);
                 }else{
                     imageCheck.setVisibility(View.GONE);
                 }
             }
         }

        return rowView;
    }
}
