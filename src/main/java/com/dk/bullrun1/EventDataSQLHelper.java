/*
 * Creates and upgrades a per-game SQLite file holding one "units" table of integer columns, whose
 * column names are published as constants for callers' queries. The framework calls onCreate when
 * the file is first opened and onUpgrade when DATABASE_VERSION rises.
 */
package com.dk.bullrun1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

 public class EventDataSQLHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "bullrun1.db";
  /**
   * Column-name constants shared with code that reads and writes the units table.
   */
  public static final String TABLE = "units";
  public static final String MVLEFT = "mvleft";
  public static final String ACTIVE = "active";
  public static final String VISIBLE = "visible";
  public static final String SUPPLY = "supply";
  public static final String AID = "aid";
  public static final String STR="str";
  public static final String OWNER="OWNER";
  public static final String OTHER="OTHER";
  public static final String ACTIVATE="ACTIVATE";
        
  private static final int DATABASE_VERSION = 1;
 
  public EventDataSQLHelper(Context context, int gnum) {

          // The game number is appended to the file name, so gnum 3 opens "bullrun1.db3", with one
          // separate database per game.
          super(context, DATABASE_NAME+Integer.toString(gnum), null, DATABASE_VERSION);

  }
 

  @Override
  public void onCreate(SQLiteDatabase db) {
      // Each row gets an autoincrement id plus nine integer columns; the string is built from the
      // constants so their names stay in step.
      String DATABASE_CREATE = "create table "
              + TABLE + "( id INTEGER PRIMARY KEY AUTOINCREMENT, "
              + AID + " integer, "
              +STR+" integer, "
              +MVLEFT+" integer, "
              +ACTIVE+" integer, "
              + SUPPLY + " integer, "
              +VISIBLE+" integer, "
              +OWNER+" integer, "
              +OTHER+" integer, "
              + ACTIVATE + " integer"
              + ");";

          db.execSQL(DATABASE_CREATE);    
  }
  /**
   * Only drops the table; callers must recreate it, for example through onCreate, before inserting
   * again.
   */
  public void deletetables(SQLiteDatabase db)
  {
      db.execSQL("DROP TABLE IF EXISTS " + TABLE);
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
          if (oldVersion < newVersion) 
          {
              String s = null;
              // Only the step from version 1 issues a statement, adding a text column "note".
              // Versions are not chained, so a jump from 1 to 3 runs just this one alteration.
              if (oldVersion == 1) 
              {
                 s = "alter table "+TABLE+" add note text;";
              }
              if (oldVersion == 2) 
              {
                 s = "";
              }
                  if (s != null) 
                  {
                      database.execSQL(s);
                  }
          }
  }
}
