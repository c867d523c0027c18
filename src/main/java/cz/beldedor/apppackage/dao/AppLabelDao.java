/*
 * Declares data access for AppLabel rows keyed by integer id, adding a per-locale lookup and a
 * bulk save to ORMLite's Dao.
 */
package cz.beldedor.apppackage.dao;

import com.j256.ormlite.dao.Dao;

import cz.beldedor.apppackage.data.AppLabel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public interface AppLabelDao extends Dao<AppLabel, Integer> {

    Map<String, AppLabel> getLabelsByLocale(Locale locale) throws SQLException;

    void saveLabels(HashMap<String, AppLabel> newLabels) throws SQLException;
}
