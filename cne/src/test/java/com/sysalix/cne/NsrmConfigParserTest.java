/*
 * Checks NsrmConfigParser against real XML files and the SQLite database it fills. A valid main
 * file fills the config, app list and NTO tables. Without a main file, the fallback is parsed and
 * the main file recreated. Invalid or unmatched configurations return -3 or -8 and leave the
 * tables as they were. Each test starts and ends with the main file, fallback, database and
 * journal deleted.
 */
package com.sysalix.cne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NsrmConfigParserTest {
    private static final File MAIN = new File("/data/connectivity/nsrm/NsrmConfiguration.xml");
    private static final File FALLBACK = new File("/system/etc/cne/NsrmConfiguration.xml");
    private static final File DB = new File(NsrmConfigParser.NSRM_CONFIG_DB_FILE);
    /**
     * Two MCC_MNC nodes, expected as the nsrmNTOs rows "310260 5060 120" and "Default 443 0".
     */
    private static final String MCC_MNC =
            "<MCC_MNC value=\"310260\"><port value=\"5060\" NTO=\"120\"/></MCC_MNC>"
            + "<MCC_MNC value=\"Default\"><port value=\"443\" NTO=\"0\"/></MCC_MNC>";

    private NsrmConfigParser parser;

    @Before
    public void setUp() {
        MAIN.getParentFile().mkdirs();
        FALLBACK.getParentFile().mkdirs();
        cleanUp();
        parser = new NsrmConfigParser(RuntimeEnvironment.getApplication());
    }

    @After
    public void cleanUp() {
        // The journal is deleted with the database so each test starts without earlier database
        // state.
        for (File f : new File[] {MAIN, FALLBACK, DB, new File(DB + "-journal")}) {
            f.delete();
        }
    }

    /**
     * Fixes socket setup 600, write 700, EAQSRDT 90 and two excluded apps; only the version, gate
     * open time, shared UID mode and MCC_MNC part vary.
     */
    private static String nsrm(String version, String gateOpen, String uidMode, String mccMnc) {
        return "<Nsrm><Version>" + version + "</Version>"
                + "<GateOpenTime>" + gateOpen + "</GateOpenTime>"
                + "<GateSyncSocketSetupTime>600</GateSyncSocketSetupTime>"
                + "<GateSyncSocketWriteTime>700</GateSyncSocketWriteTime>"
                + "<EAQSRDT>90</EAQSRDT>"
                + "<SharedUIDMode>" + uidMode + "</SharedUIDMode>"
                + "<AppList Type=\"EXCLUSION\"><AppName>com.example.a</AppName>"
                + "<AppName>com.example.b</AppName></AppList>" + mccMnc + "</Nsrm>";
    }

    private static File write(File file, String... nsrmNodes) throws Exception {
        Files.writeString(file.toPath(), "<NsrmPolicy>" + String.join("", nsrmNodes)
                + "</NsrmPolicy>");
        return file;
    }

    /**
     * Reads the params row, then the sorted app names, then the NTO rows sorted by mccmnc, each as
     * space-joined columns, so a test compares a single list.
     */
    private static List<String> tables() {
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(DB.getPath(), null,
                SQLiteDatabase.OPEN_READONLY)) {
            for (String query : new String[] {
                    "SELECT " + NsrmConfigParser.NSRM_CONFIG_PARAMS_TABLE_COLUMNS
                            + " FROM nsrmConfigParams",
                    "SELECT appName FROM nsrmAppsList ORDER BY appName",
                    "SELECT mccmnc, port, nto FROM nsrmNTOs ORDER BY mccmnc"}) {
                try (Cursor c = db.rawQuery(query, null)) {
                    while (c.moveToNext()) {
                        StringBuilder row = new StringBuilder();
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            row.append(i == 0 ? "" : " ").append(c.getString(i));
                        }
                        rows.add(row.toString());
                    }
                }
            }
        }
        return rows;
    }

    @Test
    public void validMainFileFillsTheThreeTables() throws Exception {
        // The 1.0 node leaves no trace: only the 2.0 node's values, apps and MCC_MNC rows are
        // stored.
        write(MAIN, nsrm("1.0", "45", "Conservative", ""),
                nsrm("2.0", "45", "Aggressive", MCC_MNC));
        assertTrue(parser.initialize());
        assertEquals(List.of("2.0 45 600 700 1 1 90", "com.example.a", "com.example.b",
                "310260 5060 120", "Default 443 0"), tables());
    }

    @Test
    public void withoutMainFileTheFallbackIsParsedAndRewritesTheMainFile() throws Exception {
        Files.copy(new File("src/main/etc/cne/NsrmConfiguration.xml").toPath(),
                FALLBACK.toPath());
        // With no main file, initialize reads the fallback copied from src/main/etc, whose single
        // row comes with no app or NTO rows, and writes the main file.
        assertTrue(parser.initialize());
        assertEquals(List.of("2.0 30 1200 1200 0 0 60"), tables());

        assertTrue(MAIN.exists());
        // With the fallback gone, the second initialize can only succeed from the main file the
        // first one wrote.
        FALLBACK.delete();
        assertTrue(parser.initialize());
    }

    @Test
    public void invalidConfigGivesMinus3AndLeavesTheTables() throws Exception {
        // The tables this valid file produces are the baseline that every invalid file below must
        // leave unchanged.
        assertEquals(1000, parser.updateConfig(
                write(MAIN, nsrm("2.0", "45", "Aggressive", MCC_MNC)).getPath()));
        List<String> before = tables();
        File bad = new File(MAIN.getParentFile(), "bad.xml");
        try {
            StringBuilder eleven = new StringBuilder();
            // Eleven MCC_MNC nodes, 310210 to 310220, are rejected, as are a gate open time of
            // 86401 and a shared UID mode of Bold.
            for (int i = 0; i < 11; i++) {
                eleven.append("<MCC_MNC value=\"3102").append(10 + i).append("\"/>");
            }
            for (String node : new String[] {
                    nsrm("2.0", "86401", "Aggressive", ""),
                    nsrm("2.0", "45", "Bold", ""),
                    nsrm("2.0", "45", "Aggressive", eleven.toString())}) {
                assertEquals(-3, parser.updateConfig(write(bad, node).getPath()));
                assertEquals(before, tables());
            }
        } finally {
            bad.delete();
        }
    }

    @Test
    public void noNsrmNodeOfMatchingVersionGivesMinus8() throws Exception {
        // The only node is version 3.0, which matches nothing the parser accepts, so it returns
        // -8.
        assertEquals(-8, parser.updateConfig(
                write(MAIN, nsrm("3.0", "45", "Aggressive", "")).getPath()));
    }
}
