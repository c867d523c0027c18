/*
 * Uninstall bus event; its only data is the inherited name.
 */
package cz.beldedor.apppackage.bus.events;

public class UninstallEvent extends BusEventBase {

    public UninstallEvent(String name) {
        super(name);
    }
}
