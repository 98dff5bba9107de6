// Stand-in for SQLCipher's SupportOpenHelperFactory (net.zetetic.database.sqlcipher): the
// served sqlcipher-android AAR holds only native libraries, which can't load under
// Robolectric. This factory opens the database through the framework's SQLite
// (androidx.sqlite's FrameworkSQLiteOpenHelperFactory), so the file is NOT encrypted; the
// passphrase is taken and not used.
package net.zetetic.database.sqlcipher;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

    private final FrameworkSQLiteOpenHelperFactory framework = new FrameworkSQLiteOpenHelperFactory();

    public SupportOpenHelperFactory(byte[] password) {
    }

    @NonNull
    @Override
    public SupportSQLiteOpenHelper create(@NonNull SupportSQLiteOpenHelper.Configuration configuration) {
        return framework.create(configuration);
    }
}
