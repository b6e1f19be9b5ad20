package bravoro.sbrc.pan;

/**
 * The menu on the TV that the phones' pans drive while a PanServiceFactory wraps the session: it
 * hands each phone's PanService the callback that gets the pan steps.
 */
public interface PanMenu {
    PanCallback getPanCallback();
}
