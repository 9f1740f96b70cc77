/*
 * Action codes that ActionController.doAction switches on; the values must stay distinct, since
 * duplicate case labels will not compile.
 */
package prosper.cornerstone.fairtech;

public interface Constants { 
     public static final int ACTION_ARTICLE = 2;
     public static final int ACTION_CUSTOM_ARTICLE = 3;
     public static final int ACTION_MAP = 1;
     public static final int ACTION_FINISH = 0;
     public static final int ACTION_ARTICLE_INDEX = 4;
     public static final int ACTION_MAINMENU = 5;
     
};
