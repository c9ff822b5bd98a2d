/*
 * Loads an NSRM policy from an XML file, checks every value, and stores the result in a SQLite
 * database of three tables. The constructor opens or creates the database, and initialize tries
 * the main config path first and the system fallback second, each through updateConfig.
 * updateConfig calls parseNsrmFile, which checks the tree shape, picks the first Nsrm element
 * whose Version matches 2.0 and hands it to parseNsrmConfig. parseNsrmConfig fills an
 * NsrmConfigData and commits it through updateNsrmDb. Results travel as integer codes: 1000 for
 * success, -3 for invalid input, -8 for no version match and -1 for database or unexpected
 * failures.
 */
package com.sysalix.cne;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class NsrmConfigParser {

  /**
   * Tag passed to every CneMsg log call in this class.
   */
  static final String SUB_TYPE = "PLCY:NSRM";

  private static final int NSRM_DEFAULT_TOPEN_TIME = 30;
  private static final int NSRM_DEFAULT_TSYNC_TIME = 1200;
  /**
   * Inclusive upper bounds for validateIntegerByRange; EAQSRDT is also checked against the TSYNC
   * limit.
   */
  private static final int NSRM_UPPER_LIMIT_TOPEN_TIME = 86400;
  private static final int NSRM_UPPER_LIMIT_TSYNC_TIME = 86400;
  private static final int NSRM_UPPER_LIMIT_NTO_TIME = 86400;
  /**
   * Largest unsigned 16-bit value, the upper bound for a port attribute.
   */
  private static final int NSRM_MAX_UNSIGNED_SHORT_NUM = 65535;
  private static final int NSRM_DEFAULT_EAQSRDT_TIME = 60;

  /**
   * Codes for the SharedUIDMode text, stored in the suidMode column.
   */
  private static final int NSRM_UID_MODE_CONSERVATIVE = 0;
  private static final int NSRM_UID_MODE_AGGRESSIVE = 1;
  private static final int NSRM_DEFAULT_UID_MODE = NSRM_UID_MODE_CONSERVATIVE;

  /**
   * Codes for the AppList Type attribute, stored in the opMode column.
   */
  private static final int NSRM_OP_MODE_INCLUSION = 0;
  private static final int NSRM_OP_MODE_EXCLUSION = 1;
  private static final int NSRM_DEFAULT_OP_MODE = NSRM_OP_MODE_INCLUSION;

  /**
   * More than 1024 AppName elements are cut off without error. More than 10 MCC_MNC entries, or
   * more than 50 ports under one entry, reject the whole file with -3.
   */
  private static final int NSRM_MAX_NUM_APPS = 1024;
  private static final int NSRM_MAX_MCC_MNC_ENTRIES = 10;
  private static final int NSRM_MAX_PORT_NTO_ENTRIES = 50;

  /**
   * Element names checked by validatePolicyTree and searched by parseNsrmFile.
   */
  private static final String TAG_ROOT = "NsrmPolicy";
  private static final String TAG_NSRM = "Nsrm";
  private static final String TAG_VERSION = "Version";

  /**
   * Software policy version 2.0, which the Version text of an Nsrm element must match before that
   * element is parsed.
   */
  public static class Version {
    private static final int MAJOR = 2;
    private static final int MINOR = 0;

    /**
     * With MAJOR 2 and MINOR 0 this yields "2.0".
     */
    public static String getString() {
      return Integer.toString(MAJOR) + "." + Integer.toString(MINOR);
    }

    /**
     * Packs the version as MAJOR*100 + MINOR*10, so 2.0 gives 200.
     */
    public static int getInt() {
      return (MAJOR * 100 + MINOR * 10);
    }

    /**
     * Compares only the first two dot-separated parts: "2.0" and "2.0.5" match, "2.1" does not. "
     * 2.0" returns false because parseInt rejects the space. "2" has no second part, and the
     * resulting ArrayIndexOutOfBoundsException is not caught here, so parseNsrmFile turns it into
     * -1.
     */
    public static boolean matchVersion(String str) {
      try {
        // The brackets make the dot literal, because split takes a regular expression in which a
        // bare dot matches any character.
        String delims = "[.]";
        String[] ver = str.split(delims);
        int major = Integer.parseInt(ver[0]);
        int minor = Integer.parseInt(ver[1]);

        return major == MAJOR && minor == MINOR;
      } catch (NumberFormatException e) {
        CneMsg.loge(SUB_TYPE, "NumberFormatException");
        e.printStackTrace();
        return false;
      }
    }
  }

  /**
   * Main config path: tried first by initialize and rewritten by updateDefaultConfigFile.
   */
  private static final String nsrmConfigFileLoc
      = "/data/connectivity/nsrm/NsrmConfiguration.xml";
  /**
   * Fallback path: used when the main file is absent or fails, and read as the document template
   * whenever the main file is rewritten.
   */
  private static final String nsrmConfigFbFileLoc
      = "/system/etc/cne/NsrmConfiguration.xml";

  // Data structures
  private class NsrmConfigData
  {
    /**
     * Each field matches one nsrmConfigParams column and is set by parseNsrmConfig before
     * updateNsrmDb writes a single row.
     */
    String version;
    int    tOpenTime;
    int    tSyncSocketSetupTime;
    int    tSyncSocketWriteTime;
    int    suidMode;
    int    opMode;
    int    eaqsrdt;
    void NsrmConfigData() {
      version = Version.getString();
      tOpenTime = NSRM_DEFAULT_TOPEN_TIME;
      tSyncSocketSetupTime = NSRM_DEFAULT_TSYNC_TIME;
      tSyncSocketWriteTime = NSRM_DEFAULT_TSYNC_TIME;
      suidMode = NSRM_DEFAULT_UID_MODE;
      opMode = NSRM_DEFAULT_OP_MODE;
      eaqsrdt = NSRM_DEFAULT_EAQSRDT_TIME;
    }

    /**
     * AppName texts in document order; empty values are skipped.
     */
    ArrayList<String> apps = new ArrayList<>();
    /**
     * One entry per MCC_MNC element, in document order.
     */
    ArrayList<MccMnc> mccMnc = new
                               ArrayList<MccMnc>();
  }

  /**
   * Holds an MCC_MNC value attribute, either "Default" or a 5- or 6-character number, and its
   * port-to-NTO map. Map keys are unique, so a repeated port within one entry keeps only its last
   * NTO.
   */
  class MccMnc
  {
    private String valueStr;
    private HashMap<Integer, Integer> portNtoMap; //map <port, nto>
  }

  /**
   * Set by createNsrmConfigDb; updateNsrmDb writes nothing unless it is true.
   */
  boolean ismDbOpen = false;

  // Database Information
  static final String NSRM_CONFIG_DB_FILE = "/data/connectivity/nsrm/nsrmConfig.db";
  /**
   * Each table also gets an id INTEGER PRIMARY KEY ahead of the column definitions below.
   */
  static final String NSRM_CONFIG_PARAMS_TABLE_NAME = "nsrmConfigParams";
  static final String NSRM_APPS_LIST_TABLE_NAME = "nsrmAppsList";
  static final String NSRM_NTO_PORTS_TABLE_NAME = "nsrmNTOs";
  /*Tables for policy and corresponding columns */
  static final String NSRM_CONFIG_PARAMS_TABLE_COLUMNS_DEF =
                            " version text,"
                        +   " topen integer,"
                        +   " tsyncSocketSetup integer,"
                        +   " tsyncWrite integer,"
                        +   " suidMode integer,"
                        +   " opMode integer,"
                        +   " eaqsrdt integer";
  static final String NSRM_APPS_LIST_TABLE_COLUMNS_DEF =
                            " appName text";
  static final String NSRM_NTO_PORTS_TABLE_COLUMNS_DEF =
                            " mccmnc text,"
                        +   " port integer,"
                        +   " nto integer";
  static final String NSRM_CONFIG_PARAMS_TABLE_COLUMNS =
                             "version, topen, tsyncSocketSetup, tsyncWrite, suidMode, opMode, eaqsrdt";
  static final String NSRM_APPS_LIST_TABLE_COLUMNS =
                   " appName";
  static final String NSRM_NTO_PORTS_TABLE_COLUMNS =
                            "mccmnc, port, nto";

  // Context and other handles
  Context mContext;
  // Other variables
  Element nsrmNode;
  /**
   * Opened once in the constructor and reused by every later commit.
   */
  private SQLiteDatabase mDb;

  /**
   * Empties each of the three tables and refills it from data, so after success the database holds
   * only the last parsed policy. The statements run one by one, so an exception partway returns -1
   * and leaves in place whatever had already run.
   */
  private int updateNsrmDb(NsrmConfigData data) {
    String SqlCmdStr ;
    int config;
    try
    {
      if(ismDbOpen)
      {
        //delete config params, add new params
        SqlCmdStr = "DELETE FROM " + NSRM_CONFIG_PARAMS_TABLE_NAME;
        mDb.execSQL(SqlCmdStr);
        // The version is quoted as text and the numbers are appended as is, for example VALUES
        // ('2.0',30,1200,1200,0,0,60).
        SqlCmdStr = "INSERT INTO " +  NSRM_CONFIG_PARAMS_TABLE_NAME
                  + "(version, topen, tsyncSocketSetup, tsyncWrite, suidMode, opMode, eaqsrdt)"
                  + " VALUES ("
                  + "'" + data.version + "'"
                  + "," + data.tOpenTime
                  + "," + data.tSyncSocketSetupTime
                  + "," + data.tSyncSocketWriteTime
                  + "," + data.suidMode
                  + "," + data.opMode
                  + "," + data.eaqsrdt
                  + ");";
        mDb.execSQL(SqlCmdStr);
        //delete apps list, add new list
        SqlCmdStr = "DELETE FROM " + NSRM_APPS_LIST_TABLE_NAME;
        mDb.execSQL(SqlCmdStr);
        for(String str : data.apps) {
          SqlCmdStr = "INSERT INTO " + NSRM_APPS_LIST_TABLE_NAME
                    + "( appName)"
                    + " VALUES (?);";
          // app names come from the config file, so they are bound rather than concatenated
          mDb.execSQL(SqlCmdStr, new Object[] { str });
        }
        //delete ntos list, add new list
        SqlCmdStr = "DELETE FROM " + NSRM_NTO_PORTS_TABLE_NAME;
        mDb.execSQL(SqlCmdStr);
        // Writes one row per port per MCC_MNC entry: two entries with three ports each give six
        // rows. Rows within one entry follow HashMap iteration order, not document order.
        for(int i = 0; i < data.mccMnc.size(); i++) {
          HashMap <Integer,Integer> portNtoMap = data.mccMnc.get(i).portNtoMap;
          for (Map.Entry<Integer, Integer> entry : portNtoMap.entrySet()) {
            SqlCmdStr = "INSERT INTO " + NSRM_NTO_PORTS_TABLE_NAME
                      + "(mccmnc, port, nto)"
                      + " VALUES ("
                      + "'" + data.mccMnc.get(i).valueStr + "'"
                      + "," + entry.getKey()
                      + "," + entry.getValue()
                      + ");";
            CneMsg.logi(SUB_TYPE, "insert" + SqlCmdStr);
            mDb.execSQL(SqlCmdStr);
          }
        }

        // 1000 is the success code that parseNsrmFile, updateConfig and initialize pass through
        // and compare against.
        config = 1000;
      }
      else
      {
        CneMsg.logw(SUB_TYPE, "db is not open");
        config = -1;
      }
    } catch (SQLiteException ex) {
      CneMsg.logw(SUB_TYPE, "Can't commit config to database. ex: " + ex.getMessage());
      config = -1;
    }
    return config;
  }

  /**
   * The database is opened here. A failure does not throw; it only leaves ismDbOpen false, so
   * every later commit returns -1.
   */
  public NsrmConfigParser(Context context) {
    mContext = context;
    ismDbOpen = false;
    createNsrmConfigDb();
  }

  /**
   * The main file is tried only if it exists. The fallback is tried when the main file is missing,
   * returns anything but 1000, or throws. Success with the fallback also rewrites the main file
   * through updateConfig. Returns true if either attempt returned 1000.
   */
  protected boolean initialize() {
    boolean success = false;
    int ret = -1;
    File f = new File(nsrmConfigFileLoc);
    if (f.exists()) {
      try {
        ret = updateConfig(nsrmConfigFileLoc);
        if (ret == 1000) {
          success = true;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    if (!success) {
      CneMsg.logi(SUB_TYPE, "Using Fallback NsrmConfiguration.xml");
      try {
        ret = updateConfig(nsrmConfigFbFileLoc);
        if (ret == 1000) {
          success = true;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return success;
  }

  /**
   * CREATE TABLE IF NOT EXISTS keeps existing tables and their rows across restarts; the rows are
   * replaced only at the next successful commit.
   */
  private void createNsrmConfigDb() {
    String SqlCmdStr;
    try {
       mDb = mContext.openOrCreateDatabase(NSRM_CONFIG_DB_FILE,
                                           Context.MODE_PRIVATE,
                                           null);
       SqlCmdStr = "CREATE TABLE IF NOT EXISTS " + NSRM_CONFIG_PARAMS_TABLE_NAME +
                   " (id INTEGER PRIMARY KEY, " +
                   NSRM_CONFIG_PARAMS_TABLE_COLUMNS_DEF +
                   " );";
       mDb.execSQL(SqlCmdStr);
       SqlCmdStr = "CREATE TABLE IF NOT EXISTS " + NSRM_APPS_LIST_TABLE_NAME +
                   " (id INTEGER PRIMARY KEY, " +
                   NSRM_APPS_LIST_TABLE_COLUMNS_DEF +
                   " );";
       mDb.execSQL(SqlCmdStr);
       SqlCmdStr = "CREATE TABLE IF NOT EXISTS " + NSRM_NTO_PORTS_TABLE_NAME +
                   " (id INTEGER PRIMARY KEY, " +
                   NSRM_NTO_PORTS_TABLE_COLUMNS_DEF +
                   " );";
       mDb.execSQL(SqlCmdStr);
       // Reached only after all three tables exist, so the flag is never true for a partly created
       // schema.
       ismDbOpen = true;
    } catch (SQLiteException ex) {
        CneMsg.logw(SUB_TYPE, "Can't create nsrmConfigDb ex: " + ex.getMessage());
        ismDbOpen = false;
    }
  }

  /**
   * Returns the parseNsrmFile code unchanged. The main file is restored only on 1000 and only when
   * filePath is not the main path, so parsing the main file never rewrites it. Errors during the
   * restore are logged and do not change the return value.
   */
  public int updateConfig(String filePath) {
    int retVal = -1;
    CneMsg.logd(SUB_TYPE, "Starting NSRM parser, version: " + Version.getString());

    if ((retVal = parseNsrmFile(filePath))== 1000) {
      CneMsg.logd(SUB_TYPE, "Finished parsing NSRM Config file");
      if (!nsrmConfigFileLoc.equals(filePath)){ //Update main config file
        updateDefaultConfigFile(filePath);
      }
    }

    return retVal;
  }

  /**
   * Uses the fallback file as a template whatever filePath is: it keeps that file's root element,
   * removes all of its children and appends a copy of nsrmNode, the Nsrm element chosen by the
   * last parse. The written main file therefore holds only that one Nsrm element; filePath appears
   * only in the log.
   */
  private void updateDefaultConfigFile(String filePath) {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setValidating(false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = db.parse(new File(nsrmConfigFbFileLoc));
      Element root = doc.getDocumentElement();
      if (nsrmNode != null) {
        while (root.getFirstChild() != null) {
          root.removeChild(root.getFirstChild());
        }
        // importNode makes a deep copy owned by doc; nsrmNode belongs to another Document, and
        // appendChild on a node from another document throws.
        Node copied = doc.importNode(nsrmNode, true);
        root.appendChild(copied);
        // A Transformer with no stylesheet copies the DOM unchanged, serializing doc to the main
        // path.
        TransformerFactory tff = TransformerFactory.newInstance();
        Transformer tf = tff.newTransformer();
        DOMSource ds = new DOMSource(doc);
        StreamResult sr = new StreamResult(nsrmConfigFileLoc);
        tf.transform(ds, sr);
        CneMsg.logd(SUB_TYPE, "Restore " + filePath + " to " + nsrmConfigFileLoc);
      } else {
        CneMsg.loge(SUB_TYPE, "nsrmNode is null. Not restoring default file");
      }
    } catch (ParserConfigurationException e) {
      CneMsg.loge(SUB_TYPE, "ParserConfigurationException...");
      e.printStackTrace();
    } catch (SAXException e) {
      CneMsg.loge(SUB_TYPE, "SAXException...");
      e.printStackTrace();
    } catch (TransformerConfigurationException e) {
      CneMsg.loge(SUB_TYPE, "TransformerConfigurationException...");
      e.printStackTrace();
    } catch(TransformerException e) {
      CneMsg.loge(SUB_TYPE, "TransformerException...");
      e.printStackTrace();
    } catch (Exception e) {
      CneMsg.loge(SUB_TYPE, "updateDefaultConfigFile failed");
      e.printStackTrace();
    }
  }

  /**
   * Scalar tags are searched anywhere below n, and each must appear exactly once. Any missing,
   * repeated, unparsable or out-of-range value returns -3 before the database is touched. The
   * checks run in this order: gate times, EAQSRDT, SharedUIDMode, AppList, MCC_MNC, then the
   * commit.
   */
  private int parseNsrmConfig(Element n, NsrmConfigData data) {
    NodeList list;
    NamedNodeMap attrlist;
    Node attrnode, valnode;
    int retval;
    String valuestring;

    // Stores the software version string; parseNsrmFile has already checked that the file's
    // Version matches it.
    data.version = Version.getString();
    CneMsg.logd(SUB_TYPE, "version = " + data.version);

    /* Fetch open state time parameter*/
    list = n.getElementsByTagName("GateOpenTime");
    if (list.getLength() == 1) {
      // An empty element such as <GateOpenTime/> has no child, so this throws
      // NullPointerException, which parseNsrmFile turns into -1 rather than -3.
      valuestring = list.item(0).getFirstChild().getNodeValue();
      if (valuestring != null) {
        /* Verify tOpenTime, in range of 0-86400*/
        if (1000 != validateIntegerByRange(valuestring,
                                                 0,
                                                 NSRM_UPPER_LIMIT_TOPEN_TIME)) {
          CneMsg.logd(SUB_TYPE, "Invalid GateOpenTime = " + valuestring);
          return -3;
        }
        data.tOpenTime = Integer.parseInt(valuestring);
      } else {
        CneMsg.logd(SUB_TYPE, "No GateOpenTime value");
        return -3;
      }
    } else {
      CneMsg.logd(SUB_TYPE, "No/Many GateOpenTime tag");
      return -3;
    }
    CneMsg.logd(SUB_TYPE, "tOpenTime = " + data.tOpenTime);

    /* Fetch tsyncSocketSetup time parameter*/
    list = n.getElementsByTagName("GateSyncSocketSetupTime");
    if (list.getLength() == 1) {
      valuestring = list.item(0).getFirstChild().getNodeValue();
      if (valuestring != null) {
        /* Verify tsyncSocketSetup, in range of 0-86400*/
        if (1000 != validateIntegerByRange(valuestring,
                                                 0,
                                                 NSRM_UPPER_LIMIT_TSYNC_TIME)) {
          CneMsg.logd(SUB_TYPE, "Invalid GateSyncSocketSetupTime = " + valuestring);
          return -3;
        }
        data.tSyncSocketSetupTime = Integer.parseInt(valuestring);
      } else {
        CneMsg.logd(SUB_TYPE, "No GateSyncSocketSetupTime value");
        return -3;
      }
    } else {
      CneMsg.logd(SUB_TYPE, "No/Many GateSyncSocketSetupTime tag");
      return -3;
    }
    CneMsg.logd(SUB_TYPE, "GateSyncSocketSetupTime = " + data.tSyncSocketSetupTime);


    /* Fetch tsyncSocketWrite time parameter*/
    list = n.getElementsByTagName("GateSyncSocketWriteTime");
    if (list.getLength() == 1) {
      valuestring = list.item(0).getFirstChild().getNodeValue();
      if (valuestring != null) {
        /* Verify tsyncSocketWrite, in range of 0-86400*/
        if (1000 != validateIntegerByRange(valuestring,
                                                 0,
                                                 NSRM_UPPER_LIMIT_TSYNC_TIME)) {
          CneMsg.logd(SUB_TYPE, "Invalid GateSyncSocketWriteTime = " + valuestring);
          return -3;
        }
        data.tSyncSocketWriteTime = Integer.parseInt(valuestring);
      } else {
          CneMsg.logd(SUB_TYPE, "No GateSyncSocketWriteTime value");
          return -3;
        }
    } else {
        CneMsg.logd(SUB_TYPE, "No/Many GateSyncSocketWriteTime tag");
        return -3;
      }
    CneMsg.logd(SUB_TYPE, "GateSyncSocketWriteTime = " + data.tSyncSocketWriteTime);

    /* Fetch EAQSRDT parameter*/
    list = n.getElementsByTagName("EAQSRDT");
    if (list.getLength() == 1) {
      valuestring = list.item(0).getFirstChild().getNodeValue();
      if (valuestring != null) {
        /* Verify EAQSRDT, in range of 0-86400*/
        if (1000 != validateIntegerByRange(valuestring,
                                                 0,
                                                 NSRM_UPPER_LIMIT_TSYNC_TIME)) {
          CneMsg.logd(SUB_TYPE, "Invalid EAQSRDT = " + valuestring);
          return -3;
        }
        data.eaqsrdt = Integer.parseInt(valuestring);
      } else {
          CneMsg.logd(SUB_TYPE, "No EAQSRDT value");
          return -3;
        }
    } else {
        CneMsg.logd(SUB_TYPE, "No/Many EAQSRDT tag");
        return -3;
      }
    CneMsg.logd(SUB_TYPE, "eaqsrdt = " + data.eaqsrdt);

    /* Fetch shared uid mode parameter*/
    list = n.getElementsByTagName("SharedUIDMode");
    if (list.getLength() == 1) {
      valuestring = list.item(0).getFirstChild().getNodeValue();
      if (valuestring != null) {

        // The match ignores case, so "aggressive" is accepted; any other word returns -3.
        if (valuestring.equalsIgnoreCase("Conservative")) {
          data.suidMode = NSRM_UID_MODE_CONSERVATIVE;
        } else if (valuestring.equalsIgnoreCase("Aggressive")) {
          data.suidMode = NSRM_UID_MODE_AGGRESSIVE;
        } else {
          CneMsg.logd(SUB_TYPE, "Invalid UID Mode = " + valuestring);
          CneMsg.logw(SUB_TYPE, "Invalid SharedUIDMode value");
          return -3;
        }
        CneMsg.logd(SUB_TYPE, "suidMode = " + data.suidMode);
      } else {
        CneMsg.logd(SUB_TYPE, "No SharedUIDMode value");
        return -3;
      }
    } else {
        CneMsg.logd(SUB_TYPE, "No/Many SharedUIDMode tag");
        return -3;
    }

    /* Fetch App list parameter*/
    list = n.getElementsByTagName("AppList");
    if (list.getLength() == 1) {
                      /* Fetch only 1 tuple for Type attribute */
      attrlist = ((Element) list.item(0)).getAttributes();
      // AppList must carry exactly one attribute named Type. If its only attribute has another
      // name, getNamedItem returns null and the next call throws.
      if (attrlist.getLength() == 1) {
        attrnode = attrlist.getNamedItem("Type");
        valuestring = attrnode.getNodeValue();
        if (valuestring != null) {
          if (valuestring.equalsIgnoreCase("EXCLUSION")) {
            data.opMode = NSRM_OP_MODE_EXCLUSION;
          } else if (valuestring.equalsIgnoreCase("INCLUSION")) {
            data.opMode = NSRM_OP_MODE_INCLUSION;
          } else {
              CneMsg.logd(SUB_TYPE, "Invalid OP Mode = " + valuestring);
              return -3;
            }
          CneMsg.logd(SUB_TYPE, "opMode = " + data.opMode);
        } else {
          CneMsg.logd(SUB_TYPE, "No AppList Type Attribute value");
          return -3;
        }
      } else {
        CneMsg.logd(SUB_TYPE, "No/Many AppList Type Attribute tag");
        return -3;
      }
      /*Enumerate list of apps */
      list = ((Element) list.item(0)).getElementsByTagName("AppName");
      // Only the first 1024 AppName descendants are read, and the rest are ignored. Nested AppList
      // content is included because getElementsByTagName searches every level.
      for (int i = 0; i < Math.min(list.getLength(), NSRM_MAX_NUM_APPS); i++) {
        valnode = list.item(i).getChildNodes().item(0);
        valuestring = valnode.getNodeValue();
        // A text child whose value is empty is skipped with a log instead of failing the parse.
        if (valuestring != null && valuestring.length() != 0) {
          data.apps.add(valuestring);
          CneMsg.logd(SUB_TYPE, "appName = " + valuestring);
        } else {
          CneMsg.logd(SUB_TYPE, "ignoring this node appName is null or empty");
        }
      }
    } else {
        CneMsg.logd(SUB_TYPE, "No/Many AppList tag");
        return -3;
    }

    /* Fetch mcc_mnc map parameter*/
    list = n.getElementsByTagName("MCC_MNC");
    // Zero MCC_MNC entries is allowed and leaves the NTO table empty after the commit.
    if (list.getLength() > NSRM_MAX_MCC_MNC_ENTRIES) {
      CneMsg.logd(SUB_TYPE, "Too many MCC_MNC entries " + list.getLength());
      return -3;
    }

    if (list.getLength() >= 1) {
      //for each mcc entry
      for (int i = 0; i < list.getLength(); i++) {
        MccMnc node = new MccMnc();
        attrlist = ((Element) list.item(i)).getAttributes();
        attrnode = attrlist.getNamedItem("value");
        node.valueStr = attrnode.getNodeValue();

        // Only the exact text "Default" skips the numeric checks. Any other value must parse as an
        // int and be 5 or 6 characters long: "310260" and "31026" pass, "3102" fails.
        if (!attrnode.getNodeValue().equals("Default") ) {
          if (1000 != validateInteger(attrnode.getNodeValue())) {
            CneMsg.logd(SUB_TYPE, "Invalid MCCMNC value " + node.valueStr);
            return -3;
          }
          if(attrnode.getNodeValue().length() !=6 && attrnode.getNodeValue().length() !=5) {
            CneMsg.logd(SUB_TYPE, "MCCMNC value exceeds max limit " + node.valueStr);
            return -3;
          }
        }

        NodeList portList = ((Element) list.item(i)).getElementsByTagName("port");
        // Counts port descendants of this entry only, so the cap is per MCC_MNC entry.
        if (portList.getLength() > NSRM_MAX_PORT_NTO_ENTRIES) {
          CneMsg.logd(SUB_TYPE, "Too many port nto entries " + portList.getLength());
          return -3;
        }
        HashMap <Integer,Integer> portNtoMap = new HashMap <Integer,Integer>();
        for (int j = 0; j < portList.getLength(); j++) {
          attrlist = ((Element) portList.item(j)).getAttributes();
          attrnode = attrlist.getNamedItem("value");
          Node attrNTO = attrlist.getNamedItem("NTO");
          /* Verify port is in range of 0-0xFFFF*/
          if (1000 != validateIntegerByRange(attrnode.getNodeValue(),
                                                   0,
                                                   NSRM_MAX_UNSIGNED_SHORT_NUM)) {
            CneMsg.logd(SUB_TYPE, "Invalid PORT number = " + attrnode.getNodeValue());
            return -3;
          }

          //Verify NTO is in range of 0-86400
          if (1000 != validateIntegerByRange(attrNTO.getNodeValue(),
                                                   0,
                                                   NSRM_UPPER_LIMIT_NTO_TIME)) {
            CneMsg.logd(SUB_TYPE, "Invalid NTO value = " + attrNTO.getNodeValue());
            return -3;
          }
          // A repeated port overwrites the earlier NTO for this entry.
          portNtoMap.put(Integer.parseInt(attrnode.getNodeValue()),(Integer.parseInt(attrNTO.getNodeValue())));
        }
        node.portNtoMap = portNtoMap;
        data.mccMnc.add(node);
        // Index i matches the node just added, because each iteration appends exactly one entry or
        // returns.
        CneMsg.logd(SUB_TYPE, "MCCMNC = " + data.mccMnc.get(i).valueStr);
        CneMsg.logd(SUB_TYPE, "PORT NTO map = " + data.mccMnc.get(i).portNtoMap);
      } //for each mcc entry
    }

    // Reached only after every check passes; its 1000 or -1 becomes the parse result.
    retval = updateNsrmDb(data);

    return retval;
  } // parseNsrmConfig


  /**
   * Bounds are inclusive. With 0 and 65535, "65535" gives 1000 and "65536" gives -3. A null or
   * non-numeric string makes parseInt throw and also gives -3.
   */
  private int validateIntegerByRange(String valueStr,
      int lower, int upper) {
    int value;
    try {
      value = Integer.parseInt(valueStr);
    } catch (NumberFormatException e) {
      CneMsg.loge(SUB_TYPE, "NumberFormatException");
      e.printStackTrace();
      return -3;
    }
    if ((value < lower) || (value > upper)) {
      CneMsg.loge(SUB_TYPE, "Value " + valueStr + " is out of range,"
          + " min " + lower + " max " + upper);
      return -3;
    }

    return 1000;
  }

  /**
   * Checks only that the text parses as an int: "Default" or an overflowing value such as
   * "99999999999" gives -3.
   */
  private int validateInteger(String str) {
    try {
      Integer.parseInt(str);
    } catch (NumberFormatException e) {
      CneMsg.loge(SUB_TYPE, "NumberFormatException");
      e.printStackTrace();
      return -3;
    }

    return 1000;
  }

  /**
   * Requires the root to be NsrmPolicy, at least one Nsrm element below it, and exactly one
   * Version below the first Nsrm. Later Nsrm elements are checked only in parseNsrmFile.
   */
  private int validatePolicyTree(Document doc) {
    Element root;
    NodeList list;
    Element child_elem;

    root = doc.getDocumentElement();
    if (root == null
        || !TAG_ROOT.equals(root.getTagName())) {
      CneMsg.loge(SUB_TYPE, "root node must be <" + TAG_ROOT + ">");
      return -3;
    }

    // getElementsByTagName searches all descendants, so Nsrm passes here even when it is nested
    // deeper than a direct child.
    child_elem = (Element) root.getElementsByTagName(TAG_NSRM)
        .item(0);
    if (child_elem == null) {
      CneMsg.loge(SUB_TYPE, "NSRM node must be <" + TAG_NSRM
          + "> as a child of <" + TAG_ROOT + ">");
      return -3;
    }

    list = child_elem.getElementsByTagName(TAG_VERSION);
    if (list.getLength() != 1) {
      CneMsg.loge(SUB_TYPE, "There must be only one version node <" + TAG_VERSION
          + "> as a child of NSRM node");
      return -3;
    }
    return 1000;
  }

  /**
   * A new NsrmConfigData per call keeps earlier parses from leaking in. Nsrm elements are tried in
   * document order; ones with no Version, several Versions or a non-matching Version are skipped
   * with a log, and -8 means none matched.
   */
  private int parseNsrmFile(String xmlFile) {
    DocumentBuilderFactory dbf;
    DocumentBuilder db;
    NodeList list;
    int ret, i;
    String version;

    try {
      NsrmConfigData data = new NsrmConfigData();
      dbf = DocumentBuilderFactory.newInstance();
      db = dbf.newDocumentBuilder();
      // Malformed XML raises SAXParseException and gives -3; a missing or unreadable file gives -1
      // through the generic handler.
      Document doc = db.parse(new File(xmlFile));

      if (doc == null) {
        CneMsg.logw(SUB_TYPE, "Malformed NSRM xml file");
        return -3;
      }

      ret = validatePolicyTree(doc);
      if (1000 != ret) {
        return ret;
      }

      list = doc.getElementsByTagName(TAG_NSRM);
      if (list.getLength() >= 1) {
        for (i = 0; i < list.getLength(); i++) {
          // Shared with updateDefaultConfigFile, which copies this element after a successful
          // parse. On -8 it is left pointing at the last element examined.
          nsrmNode = (Element) list.item(i);
          NodeList version_list = nsrmNode
              .getElementsByTagName(TAG_VERSION);
          if (version_list.getLength() == 1) { // found only 1 version node from this Nsrm node
            version = version_list.item(0).getFirstChild()
                .getNodeValue();
            if (Version.matchVersion(version) == true) {
              CneMsg.logd(SUB_TYPE, "parsing Nsrm node " + i + ", version " + Version.getString());
              // Returns at once, so later Nsrm elements are ignored even if this one fails. With
              // versions 1.0, 2.0, 2.0, only the second element is parsed.
              ret = parseNsrmConfig(nsrmNode, data);
              return ret;
            }
            CneMsg.logd(SUB_TYPE, "Version " + version + " from Nsrm node " + i + " does not match software version " + Version.getString());
          } else {
              CneMsg.logd(SUB_TYPE, "No/Many version tag from Nsrm node " + i);
            }
        }
        CneMsg.loge(SUB_TYPE, "No version match from any Nsrm Node. Configuration file is not parsed.");
        return -8;
      } else {
        CneMsg.logd(SUB_TYPE, "No Nsrm tag");
        return -3;
      }
    } catch (SAXParseException e) {
      CneMsg.loge(SUB_TYPE, "SAXParseException...");
      e.printStackTrace();
      return -3;
    } catch (NumberFormatException e) {
      CneMsg.loge(SUB_TYPE, "NumberFormatException...");
      e.printStackTrace();
      return -3;
    } catch (Exception e) {
      CneMsg.loge(SUB_TYPE, "NSRM Parser failed");
      e.printStackTrace();
      return -1;
    }
  }// parseNsrmFile

}
