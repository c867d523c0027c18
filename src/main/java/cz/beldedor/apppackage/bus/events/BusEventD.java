package cz.beldedor.apppackage.bus.events;

/**
 * Adds nothing beyond the name stored by BusEventBase.
 */
public class BusEventD extends BusEventBase {

    public BusEventD(String name) {
        super(name);
    }
}
