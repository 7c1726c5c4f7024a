package minebex.com.listsandnotes;

/**
 * Has no fields or methods, so it carries no state or behaviour.
 */
public final /* synthetic */ class SystemBarHelper$$ExternalSyntheticApiModelOutline0 {
}
