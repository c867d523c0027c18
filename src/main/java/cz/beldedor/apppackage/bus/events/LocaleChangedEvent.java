/*
 * Bus event with no data; its type alone is the signal.
 */
package cz.beldedor.apppackage.bus.events;

public class LocaleChangedEvent {
}
