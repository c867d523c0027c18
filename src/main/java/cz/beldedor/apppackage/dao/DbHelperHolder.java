/*
 * Holds a public, mutable provider of DbHelper for whoever assigns it.
 */
package cz.beldedor.apppackage.dao;

import javax.inject.Provider;

public final class DbHelperHolder {
    public Provider<DbHelper> dbHelperProvider;
}
