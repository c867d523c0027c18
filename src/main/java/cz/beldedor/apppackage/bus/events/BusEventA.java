package cz.beldedor.apppackage.bus.events;

/**
 * Adds nothing beyond the name stored by BusEventBase.
 */
public class BusEventA extends BusEventBase {

    public BusEventA(String name) {
        super(name);
    }
}
