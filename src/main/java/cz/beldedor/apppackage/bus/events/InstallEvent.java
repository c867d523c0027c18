/*
 * Install bus event; its only data is the inherited name.
 */
package cz.beldedor.apppackage.bus.events;

public class InstallEvent extends BusEventBase {

    public InstallEvent(String name) {
        super(name);
    }
}
