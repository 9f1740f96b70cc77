/*
 * Names the table and columns for stored user credentials; BaseColumns adds the standard _ID and
 * _COUNT column names.
 */
package prosper.cornerstone.fairtech;

import android.provider.BaseColumns;

public interface ConstCfg extends BaseColumns { 
     public static final String TABLE = "user";
     public static final String USER = "user";
     public static final String PWD = "pwd";
     
  };
