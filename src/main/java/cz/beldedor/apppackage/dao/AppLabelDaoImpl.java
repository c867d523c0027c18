/*
 * Implements the label DAO on ORMLite's BaseDaoImpl. Labels for one locale are read with an
 * equality query and indexed by package name, and a map of labels is written back inside one batch
 * task.
 */
package cz.beldedor.apppackage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import cz.beldedor.apppackage.data.AppLabel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class AppLabelDaoImpl extends BaseDaoImpl<AppLabel, Integer> implements AppLabelDao {

    public AppLabelDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, AppLabel.class);
    }

    @Override
    public Map<String, AppLabel> getLabelsByLocale(Locale locale) throws SQLException {
        // The locale is matched by its toString() form, which is the same form the loader stores
        // in the locale column.
        List<AppLabel> labels = queryForEq("locale", locale.toString());
        Map<String, AppLabel> map = new HashMap<>(labels.size());

        for (AppLabel label : labels) {
            // Keyed by package name; the unique locale and package_name combo on AppLabel leaves
            // at most one row per package for a locale.
            map.put(label.getPackageName(), label);
        }
        return map;
    }

    @Override
    public void saveLabels(final HashMap<String, AppLabel> labels) throws SQLException {
        // callBatchTasks runs every createOrUpdate call as one batch on the DAO's connection
        // rather than committing each row separately.
        callBatchTasks(new Callable() {

            @Override
            public Object call() throws SQLException {
                return saveAll();
            }

            public Void saveAll() throws SQLException {
                for (String key : labels.keySet()) {
                    AppLabel label = labels.get(key);
                    // createOrUpdate updates the row with this label's id when it exists and
                    // inserts otherwise, so copied labels keep their row.
                    createOrUpdate(label);
                }
                return null;
            }
        });
    }
}
