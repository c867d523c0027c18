/*
 * Base for bus events that carry a single name, fixed at construction.
 */
package cz.beldedor.apppackage.bus.events;

public abstract class BusEventBase {
    public BusEventBase(final String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }
}
