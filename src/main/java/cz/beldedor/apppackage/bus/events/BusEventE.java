package cz.beldedor.apppackage.bus.events;

/**
 * Adds nothing beyond the name stored by BusEventBase.
 */
public class BusEventE extends BusEventBase {

    public BusEventE(String name) {
        super(name);
    }
}
