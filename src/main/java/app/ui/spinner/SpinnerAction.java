/*
 * Names five spinner actions: start and stop spinning, set a value plainly or with animation, and
 * tick.
 */
package app.ui.spinner;

public enum SpinnerAction {
    START_SPINNING,
    STOP_SPINNING,
    SET_VALUE,
    SET_VALUE_ANIMATED,
    TICK
}
