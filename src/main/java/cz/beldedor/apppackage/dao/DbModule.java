/*
 * Dagger module that turns the DbHelper into a singleton AppLabelDao through ORMLite's getDao,
 * which builds the daoClass declared on AppLabel.
 */
package cz.beldedor.apppackage.dao;

import cz.beldedor.apppackage.data.AppLabel;

import dagger.Module;
import dagger.Provides;

import java.sql.SQLException;

import javax.inject.Singleton;

@Module
public class DbModule {

    @Provides
    @Singleton
    public AppLabelDao provideAppLabelDao(DbHelper dbHelper) {
        try {
            return dbHelper.getDao(AppLabel.class);
        } catch (SQLException e) {
            throw new RuntimeException("Can't create AppLabelDao.", e);
        }
    }
}
