/*
 * Update bus event; its only data is the inherited name.
 */
package cz.beldedor.apppackage.bus.events;

public class UpdateEvent extends BusEventBase {

    public UpdateEvent(String name) {
        super(name);
    }
}
