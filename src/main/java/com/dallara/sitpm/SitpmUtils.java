/*
 * Turns numeric job, processor and queue states into icons, glyph characters, colors, hues and
 * names, reads the user's time and date format preferences, and checks identifiers, task names,
 * host names, email lists, asset authorization and template expressions. Icons come from
 * buildIcon, which either draws a glyph from a name-to-hex-code table into a translucent square
 * image or loads a PNG from the package's images folder. assureIcons fills that glyph table once,
 * and the methods that read the table call it first, so callers need no setup order. The status
 * icon arrays and the alert icons are built on first use behind per-group boolean flags. Rendered
 * glyph icons and composite state icons are cached in static maps that all calls share.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.graph.logmodel.AggState;
import com.dallara.sitpm.tree.AssetNode;
import com.dallara.sitpm.util.TimeFormatterImpl;
import com.dallara.sitpm.workflow.WorkflowView;
import com.dallara.situate.AssetData;
import com.dallara.situate.Principal;
import com.dallara.situate.TimeFormat;
import com.dallara.situate.TimeFormatter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import org.apache.velocity.app.Velocity;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * Small random assortment of methods for Sit
 */
public class SitpmUtils {


    /**
     * Fallbacks for the preference readers below when a stored format is missing or is not one of
     * the accepted values; the readers compare "12" and "D12" directly against the stored
     * preference text.
     */
    private static final String DEFAULT_TIME_FORMAT = "12";
    private static final String DEFAULT_DATE_AND_TIME_FORMAT = "D12";
    private static final String DEFAULT_DATE_FORMAT = "dateMed";


	/**
	 * Writes red, green and blue as two lowercase hex digits each and drops alpha; for example new
	 * Color(204, 85, 85) gives "#cc5555".
	 */
	public static String htmlColor(Color c)
	{
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}
    /**
     * Gets the string that represents the specific icon.
     */
    static String getIconString(String img)
    {
    // buildIcon runs first for its side effects: it fills the glyph table through assureIcons and
    // renders and caches the icon. For a name with no glyph it loads a PNG instead.
    buildIcon(img);
    String rep = replaceMap.get(img);
    String ss = "";
    if(rep!=null)
        {
        // The table stores the code as hex text, so "F112" parses to 0xF112 and is cast to a
        // single char; a name with no entry yields null.
        int xx = Integer.parseInt(rep,16);
        char c = (char)xx;
        ss = "";
        ss+=c;
        return ss;
        }
    else 
        return null;
    
    }
    
    /**
     * Cache of icons drawn from glyphs, keyed by the name after buildIcon's Linux frame-image
     * swap; icons loaded from PNG files are not stored here.
     */
    private static HashMap<String,ImageIcon> iconMap = new HashMap<String,ImageIcon>();
    /**
     * Icon name to the hex code of its glyph character; only assureIcons fills it.
     */
    private static  HashMap<String,String> replaceMap = new HashMap<String,String>();
    /**
     * Icon name to the base pixel size of the drawn glyph before Sitpm.scaleToFont. buildIcon
     * reads this for every name found in replaceMap, so both maps need the same keys.
     */
    private static  HashMap<String,Integer> repSize = new HashMap<String,Integer>();
    /**
     * Optional gray level per name for the glyph color; buildIcon draws names without an entry at
     * level 80.
     */
    private static  HashMap<String,Integer> hueMap = new HashMap<String,Integer>();



    /**
     * Cleared only after assureIcons has filled the tables.
     */
    private static boolean firstTime = true;
    
    /**
     * Filled on the first call of getGlyphForQueueState; indexed by glyph slot, not by queue
     * state, and the switch maps one onto the other.
     */
    static String[] queueGlyph = null;
	public static String getGlyphForQueueState(int state, boolean changes, boolean rollup) {

        if(queueGlyph==null)
            {
             queueGlyph = new String[8];
             queueGlyph[0]="\uf500"; //no config
             queueGlyph[1]="\ue005"; //complete
             queueGlyph[2]="\ue006"; //errors
             queueGlyph[3]="\ue003"; //final - successful highlighting
             queueGlyph[4]="\ue007"; //construct
             queueGlyph[5]="\ue008"; //construct - sub for the above when there have been changes
             queueGlyph[6]="\ue004"; //canceled
             queueGlyph[7]="\ue009"; //canceling
            
            }
            
            switch (state)
            {
			// State 0 picks the other construct glyph when changes is true; the rollup argument
			// has no effect on the result.
			case 0: return (changes)?queueGlyph[5]:(queueGlyph[4]); 
			
			case 1: return queueGlyph[0];
			    
			case 3: return queueGlyph[1];
			case 4: return queueGlyph[2]; 
			case 5: return queueGlyph[3];
			case 6: return queueGlyph[6];
			case 7: return queueGlyph[7];
			// State 2, like any state not listed, shares the no-config glyph with state 1.
			default:
	            return queueGlyph[0];
		}    
	}
	

    /**
     * Give a string of an icon name from SitpmUtils return the respective glyph
     */
    public static String getGlyph(String name)
	{
        // Unlike getIconString this draws no icon; it only makes sure the table is filled and
        // turns the hex code into a one-character string.
        assureIcons();
	    String rep = replaceMap.get(name);
        if(rep==null)
            return null;
        
        int xx = Integer.parseInt(rep,16);        
        String s = "";
        
        char c = (char)xx;
        s+=c;

        return s;
    }
    

    public static void assureIcons() {
        if(firstTime)
        {
        // When Sitpm.NEWICONS is false the method returns before firstTime is cleared. The maps
        // then stay empty, each call repeats the check, and buildIcon falls back to PNG resources
        // for every name.
        if(!Sitpm.NEWICONS)
            return;
        firstTime = false;
                
	    // Every "-small" glyph takes its base size from the tab font's point size, so these icons
	    // grow or shrink with that font.
	    Font f = Theme.get().getFont("Sit.TabFont");
	    int smallSize = f.getSize();
	
        replaceMap.put("asset-class-small","F112");
	    repSize.put("asset-class-small",smallSize);
        replaceMap.put("asset-group-small","F110");
	    repSize.put("asset-group-small",smallSize);
        hueMap.put("asset-group-small",140);
        replaceMap.put("asset-small","F111");
	    repSize.put("asset-small",smallSize);
                replaceMap.put("calendar-small","F113");
	    repSize.put("calendar-small",smallSize);
        replaceMap.put("calendar-group-small","F114");
	    repSize.put("calendar-group-small",smallSize);
        replaceMap.put("calendar-class-small","F114");
	    repSize.put("calendar-class-small",smallSize);
        replaceMap.put("workflow-queue-small","F116");
	    repSize.put("workflow-queue-small",smallSize);
        
        replaceMap.put("workflow-class-small","F115");
	    repSize.put("workflow-class-small",smallSize);
        replaceMap.put("workflow-group-small","F110");
	    repSize.put("workflow-group-small",smallSize);
        replaceMap.put("workflow-small","F115");
	    repSize.put("workflow-small",smallSize);
        replaceMap.put("endpoint-group-small","F110");
	    repSize.put("endpoint-group-small",smallSize);
        replaceMap.put("endpoint-class-small","F118");
	    repSize.put("endpoint-class-small",smallSize);
        replaceMap.put("endpoint-small","F117");
	    repSize.put("endpoint-small",smallSize);
        replaceMap.put("user-class-small","F119");
	    repSize.put("user-class-small",smallSize);
        replaceMap.put("user-small","F11A");
	    repSize.put("user-small",smallSize);
        replaceMap.put("lob-small","F115");
	    repSize.put("lob-small",smallSize);
        replaceMap.put("cmdb-parent-small","F11C");
	    repSize.put("cmdb-parent-small",smallSize);
        replaceMap.put("cmdb-schema-class-small","F11D");
	    repSize.put("cmdb-schema-class-small",smallSize);
        replaceMap.put("cmdb-schema-small","F11D");
	    repSize.put("cmdb-schema-small",smallSize);
        
        replaceMap.put("cmdb-object-class-small","F11B");
	    repSize.put("cmdb-object-class-small",smallSize);
        replaceMap.put("cmdb-object-small","F11B");
	    repSize.put("cmdb-object-small",smallSize);
        replaceMap.put("cpu-small","F11E");
	    repSize.put("cpu-small",smallSize);
        replaceMap.put("cpu-class-small","F11E");
	    repSize.put("cpu-class-small",smallSize);    
        replaceMap.put("filesystem-small","F11F");
	    repSize.put("filesystem-small",smallSize);
        replaceMap.put("filesystem-class-small","F11F");
	    repSize.put("filesystem-class-small",smallSize);
        
        replaceMap.put("filesystem-class-small","F120");
	    repSize.put("filesystem-class-small",smallSize);
        replaceMap.put("directory-small","F110");
	    repSize.put("directory-small",smallSize);
        replaceMap.put("file-small","F121");
	    repSize.put("file-small",smallSize);
        
        replaceMap.put("memory-class-small","F123");
	    repSize.put("memory-class-small",smallSize);    
        replaceMap.put("memory-small","F123");
	    repSize.put("memory-small",smallSize);
        
        replaceMap.put("task-class-small","F115");
	    repSize.put("task-class-small",smallSize);    
        replaceMap.put("task-small","F115");
	    repSize.put("task-small",smallSize);
        
        replaceMap.put("service-small","F124");
	    repSize.put("service-small",smallSize);
        replaceMap.put("service-class-small","F124");
	    repSize.put("service-class-small",smallSize);
        replaceMap.put("process-class-small","F125");
	    repSize.put("process-class-small",smallSize);
        replaceMap.put("process-small","F125");
	    repSize.put("process-small",smallSize);
        
        replaceMap.put("application-class-small","F127");
	    repSize.put("application-class-small",smallSize);
        replaceMap.put("application-small","F126");
	    repSize.put("application-small",smallSize);
        
        
        replaceMap.put("audit-log-small","F128");
	    repSize.put("audit-log-small",smallSize);
        
        
        replaceMap.put("file-type-workflowlog-small","F13C");
	    repSize.put("file-type-workflowlog-small",smallSize);


        replaceMap.put("tasklog","F140");
        repSize.put("tasklog",smallSize);
        
        replaceMap.put("tree-colapsed","F141");
        repSize.put("tree-colapsed",smallSize);
        replaceMap.put("tree-expanded","F142");
        repSize.put("tree-expanded",smallSize);
        
        // The two button glyphs use a fixed base size of 18 instead of the tab font size;
        // buildIcon still passes it through Sitpm.scaleToFont.
        replaceMap.put("left-button","E506");
        repSize.put("left-button",18);
        replaceMap.put("right-button","E504");
        repSize.put("right-button",18);

	                }
	}
	
    public static ImageIcon buildIcon(String name)
        {
        // On Linux a request for "frame-image" is redirected to "frame-image-64", and that new
        // name is the one looked up, cached and loaded.
        if(name.equals("frame-image") && Sitpm.isLinux())
        {
            name = "frame-image-64";
        }

            assureIcons();
            // A cached glyph icon is returned as is, so later changes to the theme's icon font do
            // not affect an icon that is already built.
            ImageIcon i = iconMap.get(name);
            if(i!=null)
                {
                return i;
                }
            String base = name;
            // A name with a hex code goes down the drawing path; any other name skips to the PNG
            // lookup below.
            String rep = replaceMap.get(base);
            String ss = "";
            if(rep!=null)
                {
            System.out.println("===========");
                int xx = Integer.parseInt(rep,16);
            System.out.println("xx = " + xx);
                char c = (char)xx;
                ss = "";
                ss+=c;
                System.out.println("Name: " + name);
                // Every name in replaceMap needs an entry in repSize; a missing one would throw
                // NullPointerException on intValue.
                int x = repSize.get(name).intValue();
	            x = Sitpm.scaleToFont(x);
                // Gray level of the glyph: 80 gives Color(80, 80, 80) unless hueMap overrides it,
                // as with 140 for "asset-group-small".
                int h = 80;
                Integer d = hueMap.get(name);
                if(d!=null)
                    h = d.intValue();
            GraphicsEnvironment ge = GraphicsEnvironment
                    .getLocalGraphicsEnvironment();
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();        
            BufferedImage bimage;
            // The image is a square with side x and a translucent background, so only the glyph's
            // pixels are opaque.
            bimage = gc.createCompatibleImage(x, x, java.awt.Transparency.TRANSLUCENT);

                Graphics2D g = bimage.createGraphics();
                Sitpm.fixRendering(g);
	    Font f = Theme.get().getFont("Sit.IconFont");
	    // The font is sized just under the image side; for example a side of 18 gives a 17.1-point
	    // font, which keeps the glyph inside the square.
	    f = f.deriveFont( (float) (x-.9) );
        g.setFont(f);
        g.setColor(new Color(h,h,h));
        FontMetrics fm  = g.getFontMetrics();
        
        System.out.println("fm = " + fm);
        
        // The baseline sits one descent above the bottom edge so descenders stay inside the image,
        // and the draw call raises it by one more pixel.
        int y = x-fm.getDescent();
        		g.drawString(ss,0,y-1);

        g.setColor(Color.black);
	    		g.dispose();
                ImageIcon ic = new ImageIcon(bimage);
                // Only glyph icons are cached; the PNG path below creates a new ImageIcon on each
                // call.
                iconMap.put(name,ic);
                return ic;
                }
                        // Resources resolve under the package path, e.g.
                        // com/dallara/sitpm/images/<name>.png. A missing image falls back to
                        // null.png, and the method returns null only if that is missing too.
                        URL u = SitpmUtils.class.getClassLoader().getResource(SitpmUtils.class.getPackage().getName().replace(".","/") +
                             "/images/" + name + ".png");
                        if (u == null)
                        {
                            u = SitpmUtils.class.getClassLoader().getResource(SitpmUtils.class.getPackage().getName().replace(".","/") +
                                "/images/null.png");
                        }
        if(u!=null)
            {
            return new ImageIcon(u);
            }
            return null;
        }

    
    
    


    /**
     * Cleared once getIconForStatus has built stateIcon.
     */
    private static boolean firstCall = true;

	/**
	 * Small status icons, indexed by build order rather than by status; the switch below maps
	 * statuses onto slots.
	 */
	private static ImageIcon[] stateIcon = new ImageIcon[7];

	public static ImageIcon getIconForStatus(int status) {
	    
            if(firstCall)
        	{
            stateIcon[0] = buildIcon("job-succeeded");
            stateIcon[1] = buildIcon("job-failed");
            stateIcon[2] = buildIcon("job-canceled");
            stateIcon[3] = buildIcon("job-running");
            stateIcon[4] = buildIcon("job-confirm");
            stateIcon[5] = buildIcon("job-canceling");
            stateIcon[6] = buildIcon("job-waiting");
            firstCall = false;
            }
			switch (status) {
		    
		// Statuses 1, 2, 3, 6, 7 and 9 have icons; any other status, including 0, returns null.
		case 1: return stateIcon[3];
                case 2: return stateIcon[6]; 
		    
		case 3: return stateIcon[0];
		case 6: return stateIcon[1];
		case 7: return stateIcon[2];
		case 9: return stateIcon[5];
                default:
                return null;
      
			
			}
    
    
		}



    /**
     * Returns the glyph code as four-digit hex text, not the converted character that getGlyph
     * returns. Statuses other than 1, 2, 3, 6, 7 and 9 get the not-set code.
     */
    public static String getGlyphForStatus(int status) {
      
			switch (status) {
		    
                case 1: return "E005"; //executing
                case 2: return "F412"; // waiting
		    
		case 3: return "E003";
		case 6: return "E006";
		case 7: return "E004";
		case 9: return "E009";
                default:
                return "F778"; //not-set
      
			
			}
    
    
		}
	

    /**
     * Running and succeeded share 11, canceled and canceling share 14, and any unknown status gets
     * 0.
     */
    public static int getHueForStatus(int status) {
      
			switch (status) {
		 
                case 1: return 11;  // running
                case 2: return 15; //waiting
		    
		case 3: return 11; // succeeded
		case 6: return 1; //error
		case 7: return 14; //canceled
		case 9: return 14; //canceling
                default:
                return 0;
      
			
			}
    
    
		}
	

    /**
     * Every status, known or not, gets weight 8.
     */
    public static int getWeightForStatus(int status) {
      
			switch (status) {
                default:
                return 8;
			}
    
    
		}







    /**
     * Queue icons in the same slot order as queueGlyph, filled on the first call of
     * getIconForQueueState.
     */
    private static  ImageIcon[] qstateIcon = new ImageIcon[8];
    private static boolean qfirstCall = true;



	public static ImageIcon getIconForQueueState(int state,boolean changes)
		{
        if(qfirstCall)
    	    {
            // These are loaded directly from absolute resource paths through WorkflowView.class
            // and skip buildIcon, so they stay PNG images even when the glyph table is in use.
            qstateIcon[0] = new ImageIcon(WorkflowView.class.getResource( "/com/dallara/sitpm/images/job-none.png" ));
            qstateIcon[1] = new ImageIcon(WorkflowView.class.getResource( "/com/dallara/sitpm/images/job-running.png" ));
            qstateIcon[2] = new ImageIcon(WorkflowView.class.getResource( "/com/dallara/sitpm/images/job-failed.png" ));
            qstateIcon[3] = new ImageIcon(WorkflowView.class.getResource( "/com/dallara/sitpm/images/job-succeeded.png" ));
            qstateIcon[4] = new ImageIcon(WorkflowView.class.getResource( "/com/dallara/sitpm/images/job-submitted.png" ));
            qstateIcon[5] = new ImageIcon(WorkflowView.class.getResource( "/com/dallara/sitpm/images/job-submitted-changes.png" ));
            qstateIcon[6] = new ImageIcon(WorkflowView.class.getResource( "/com/dallara/sitpm/images/job-canceled.png" ));
            qstateIcon[7] = new ImageIcon(WorkflowView.class.getResource( "/com/dallara/sitpm/images/job-canceling.png" ));
            qfirstCall = false;
            }

			switch (state)
            {
			// State 0 picks the submitted-with-changes image when changes is true, matching the
			// glyph variant.
			case 0: return (changes)?qstateIcon[5]:(qstateIcon[4]);  
			
			case 1: return qstateIcon[0];
			    
			case 3: return qstateIcon[1];
			case 4: return qstateIcon[2];
			case 5: return qstateIcon[3];
			case 6: return qstateIcon[6];
			case 7: return qstateIcon[7];
			default:
	            // Unknown queue states, including 2, get the no-config icon, like the glyph variant.
	            return qstateIcon[0];
		}    
	}

    
    /**
     * Get the large icon for the processor state
     */
    private static boolean lfirstCall = true;

	/**
	 * Large status icons in the same slot order as stateIcon; unknown statuses give null, as with
	 * the small set.
	 */
	private static ImageIcon[] lstateIcon = new ImageIcon[7];
	
	
	public static ImageIcon getLargeIconForStatus(int status) {
	    
            if(lfirstCall)
        	{
            lstateIcon[0] = buildIcon("job-succeeded-large");
            lstateIcon[1] = buildIcon("job-failed-large");
            lstateIcon[2] = buildIcon("job-canceled-large");
            lstateIcon[3] = buildIcon("job-running-large");
            lstateIcon[4] = buildIcon("job-confirm");
            lstateIcon[5] = buildIcon("job-canceling-large");
            lstateIcon[6] = buildIcon("job-waiting-large");
            lfirstCall = false;
            }
			switch (status) {
		    
                case 1: return lstateIcon[3]; 
                case 2: return lstateIcon[6]; 
		    
		case 3: return lstateIcon[0];
		case 6: return lstateIcon[1];
		case 7: return lstateIcon[2];
		case 9: return lstateIcon[5];
                default:
                return null;
      
			
			}
    
    
		}




    
    /**
     * Get the medium icon for the processor state
     */
    private static boolean mfirstCall = true;

	/**
	 * Medium status icons with an eighth slot for the empty image.
	 */
	private static ImageIcon[] mstateIcon = new ImageIcon[8];
	
	
	public static ImageIcon getMediumIconForStatus(int status) {
	    
            if(mfirstCall)
        	{
            mstateIcon[0] = buildIcon("job-succeeded-medium");
            mstateIcon[1] = buildIcon("job-failed-medium");
            mstateIcon[2] = buildIcon("job-canceled-medium");
            mstateIcon[3] = buildIcon("job-running-medium");
            mstateIcon[4] = buildIcon("job-confirm-medium");
            mstateIcon[5] = buildIcon("job-canceling-medium");
            mstateIcon[6] = buildIcon("job-waiting-medium");
            mstateIcon[7] = buildIcon("job-empty-medium");
            
            mfirstCall = false;
            }
			switch (status) {
		    
                case 1: return mstateIcon[3]; 
                case 2: return mstateIcon[6]; 
		    
		case 3: return mstateIcon[0];
		case 6: return mstateIcon[1];
		case 7: return mstateIcon[2];
		case 9: return mstateIcon[5];
                default:
                // Unlike the small and large sets, unknown statuses return the empty medium icon
                // instead of null.
                return mstateIcon[7];
      
			
			}
    
    
		}


    /**
     * Composite icons keyed "primary-secondary", such as "1-6"; entries are added on first use and
     * never removed.
     */
    private static HashMap<String,ImageIcon> complexStates = new HashMap<String,ImageIcon>();
	public static ImageIcon getStateIcon(AggState as)
	    {
            // The key uses both states, so each pair is composed once; for example primary 1 and
            // secondary 6 give key "1-6".
            String key = as.getPrimaryState()+"-"+as.getSecondaryState();
            ImageIcon icon = complexStates.get(key);
            if(icon!=null)
                {
                    return icon;
                }
	        ImageIcon p = SitpmUtils.getMediumIconForStatus(as.getPrimaryState());
	        ImageIcon s = null;
            
            // The small overlay appears only when the states differ. For example 1 and 6 give the
            // running medium icon with the small failed icon, while 3 and 3 give the succeeded
            // medium icon alone.
            if(as.getPrimaryState() != as.getSecondaryState())
                {
    	        s = SitpmUtils.getIconForStatus(as.getSecondaryState());
                }
			// The canvas takes the medium icon's size, and the overlay is drawn at the left edge
			// with its bottom aligned to the canvas. For example a 24-pixel-high medium icon and a
			// 16-pixel-high overlay put the overlay at y 8.
			Image image = new BufferedImage(p.getIconWidth(),p.getIconHeight(),BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D) image.getGraphics();
			
			g2.drawImage(p.getImage(),0,0,null);
	        if(s!=null)
	            g2.drawImage(s.getImage(),0,p.getIconHeight()-s.getIconHeight(),null);
			
			g2.dispose();
			
			ImageIcon newImg = new ImageIcon(image);
            complexStates.put(key,newImg);
			return newImg;
	    
	    }
	
	/**
	 * Fixed fills for status boxes; the three alert icons below stay null until getAlertIcon first
	 * runs.
	 */
	static Color redFill = new Color(204, 85, 85);
	static Color greenFill = new Color(101, 191, 114);
	static Color orangeFill = new Color(201, 114, 52);
            static ImageIcon infoIcon;
            static ImageIcon warnIcon;
            static ImageIcon errorIcon;
	
	
	/**
	 * Only succeeded (3), failed (6) and canceled (7) have a fill; every other state returns null.
	 */
	public static Color getStatusBoxBackgroundForState(int state) {
	     switch (state) {
		case 3: return (greenFill);
		case 6: return (redFill);
                case 7: return (orangeFill);
				default: return (null);
			
			}
		}
    
    	/**
    	 * Display names for the processor statuses used by the methods above; statuses 4, 5, 8 and
    	 * any unknown value get an empty string.
    	 */
    	public static String getNameForStatus(int status) {
  			switch (status)
		    {
                case 0: return "Initial";
		case 1: return "Running";
		case 2: return "Waiting";
		case 3: return "Succeeded";
		    
		
		case 6: return "Failed";
                case 7: return "Canceled";
                case 9: return "Canceling";
		default:
		return "";
      
			
			}
    
    
	    }






        /**
         * Running (1) and succeeded (3) share the complete color; statuses without a case return
         * null.
         */
        public static Color getStatusForegroundColor(int status) {
            Theme t = Theme.get();
			switch (status)
		    {
                case 1: return t.getColor("Sit.StateCompleteForegroundColor");
                case 2: return t.getColor("Sit.StateWaitingForegroundColor");
                case 3: return t.getColor("Sit.StateCompleteForegroundColor");
                case 6: return t.getColor("Sit.StateFailedForegroundColor");
                case 7: return t.getColor("Sit.StateCanceledForegroundColor");
                case 9: return t.getColor("Sit.StateCancelingForegroundColor");
		default: return null;
			
			}
	    }
        

	/**
	 * Queue state 0 uses plain black instead of a theme color; states 1, 2 and any unknown state
	 * get the toolbar button color.
	 */
	public static Color getColorForQueueState(int status) {
        Theme t = Theme.get();
			switch (status) {
                case 0: return Color.black; //construct
                case 3: return t.getColor("Sit.StateCompleteForegroundColor"); //complete..
                case 4: return t.getColor("Sit.StateFailedForegroundColor"); //error
                case 5: return t.getColor("Sit.StateCompleteForegroundColor"); //final..
                
                case 6: return t.getColor("Sit.StateCanceledForegroundColor");
                case 7: return t.getColor("Sit.StateCancelingForegroundColor");
		default: return t.getColor("Sit.ToolbarButtonColor");
			} 
	    }

/**
 * Cleared after getAlertIcon has built the three alert icons.
 */
static boolean getAlertFirstCall = true;

	public static ImageIcon getAlertIcon(int state)
		{
        ImageIcon li;
        if (getAlertFirstCall )
        {
            infoIcon = buildIcon("alert-info-small");
            warnIcon = buildIcon("alert-warning-small");
            errorIcon = buildIcon("alert-error-small");
            getAlertFirstCall = false;
        }
        switch(state)
            {
        case 0: li = infoIcon; break;
        case 1: li = warnIcon; break;
        case 2: li = errorIcon; break;
        // State 2 and any unknown state get the error icon.
        default:
            li=errorIcon; break;
            
            }
        return li; 
        
        }
        

    /**
     * Returns the user's preferred time format from prefs.
     */
    public static SimpleDateFormat getPrefTimeFormattedTime() {
	    // A new TimeFormatterImpl is made on each call; nothing is cached.
	    final TimeFormatter timeFormatter = new TimeFormatterImpl();
        String prefTimeFormat = Sitpm.getPreference("timeFormat");
        // Only the exact values "12" and "24" are accepted; null or anything else, such as "13",
        // falls back to the 12-hour format.
        if(prefTimeFormat==null || (!prefTimeFormat.equals("12") && !prefTimeFormat.equals("24")))
            prefTimeFormat=DEFAULT_TIME_FORMAT;
        if(prefTimeFormat.equals("12"))
            return timeFormatter.getPreferredDateFormatter(TimeFormat.HOUR12);
        else
            return timeFormatter.getPreferredDateFormatter(TimeFormat.HOUR24);
    }
    /**
     * Returns the user's preferred Date format string from prefs.
     */
    public static SimpleDateFormat getPrefTimeFormattedDate() {
	    final TimeFormatter timeFormatter = new TimeFormatterImpl();
        String prefTimeFormat = Sitpm.getPreference("dateFormat");
        // Both this branch and the fallthrough return the DATEMED formatter, so the result is the
        // same whatever dateFormat holds.
        if (prefTimeFormat != null && !prefTimeFormat.equals(DEFAULT_DATE_FORMAT)) {
            return timeFormatter.getPreferredDateFormatter(TimeFormat.DATEMED);
        }
        return timeFormatter.getPreferredDateFormatter(TimeFormat.DATEMED);
    }
    
    /**
     * Returns the user's preferred date and time format string from prefs.
     */
    public static SimpleDateFormat getPrefTimeFormattedDateAndTime() {
	    final TimeFormatter timeFormatter = new TimeFormatterImpl();
        String prefTimeFormat = Sitpm.getPreference("datetimeFormat");
        // Same check as the time reader but with "D12" and "D24"; anything else falls back to
        // "D12".
        if(prefTimeFormat==null || (!prefTimeFormat.equals("D12") && !prefTimeFormat.equals("D24")))
            prefTimeFormat = DEFAULT_DATE_AND_TIME_FORMAT;
        if(prefTimeFormat.equals("D12"))
            return timeFormatter.getPreferredDateFormatter(TimeFormat.DATE12);
        else
            return timeFormatter.getPreferredDateFormatter(TimeFormat.DATE24);
    }

   /**
     * Returns the user's preferred date and time format string from prefs.
     */
    public static SimpleDateFormat getPrefTimeFormattedDateAndTimeSeconds() {
	    final TimeFormatter timeFormatter = new TimeFormatterImpl();
        // Reads the same datetimeFormat preference as the method above, so both agree on 12- or
        // 24-hour time; this one also includes seconds.
        String prefTimeFormat = Sitpm.getPreference("datetimeFormat");
        if(prefTimeFormat==null || (!prefTimeFormat.equals("D12") && !prefTimeFormat.equals("D24")))
            prefTimeFormat = DEFAULT_DATE_AND_TIME_FORMAT;
        if(prefTimeFormat.equals("D12"))
            return timeFormatter.getPreferredDateAndTimeAndSecondsFormatter(TimeFormat.DATE12);
        else
            return timeFormatter.getPreferredDateAndTimeAndSecondsFormatter(TimeFormat.DATE24);
    }


    /**
     * Follows Java identifier rules: "job1" passes, while "1job" and "my-job" fail. An empty
     * string returns false, and a null argument throws NullPointerException.
     */
    public static boolean isValidIdentifier(String s) {
            if (s.length() == 0) {
                            return false;
            }
    
            if (!Character.isJavaIdentifierStart(s.charAt(0))) {
                            return false;
            }
    
            for (int i = 1; i < s.length(); i++) {
                            if (!Character.isJavaIdentifierPart(s.charAt(i))) {
                                    return false;
                            }
            }
    
            return true;
    }
    
    public static boolean isValidEmailAddress(String s) {            
            boolean v = true;
            // Entries are split on commas and semicolons. An empty input has no tokens and returns
            // true.
            StringTokenizer t = new StringTokenizer(s,",;");
            // The loop keeps checking after a failure, but v never goes back to true, so one bad
            // entry makes the whole result false.
            while(t.hasMoreTokens()) {
                String a = t.nextToken().trim();
                
                // Entries containing template expressions are accepted as they are.
                if ((a.contains("${")&&(a.contains("}")))||(a.contains("<?")&&(a.contains("?>"))))
                    continue;

                if (a.startsWith("<")) {
                    v = false;
                    continue;
                }
                int ix;
                if ((ix = a.indexOf('<'))>0) {
                        a = a.substring(ix+1);
                        if (!a.endsWith(">")) {
                                v = false;
                                continue;
                        }
                        a = a.substring(0,a.length()-1);
                        if (!a.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}"))
                                v=false;
                        continue;
                }
                if (!a.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}"))
                            v=false;
            }
            return v;
    }

    /**
     * check the user principal and see if any of their native 
     * accounts match any of the authorized user string.
     * @param p  user principal to check
     * @param assetNode node to check for authorzation of the given user
     * @return true if the user can see the asset
     */
    public static boolean isUserAuthValidForAsset(Principal p, AssetNode assetNode) {
        
        // Null arguments, a missing asset record or a missing or empty auth list all give false,
        // for every user.
        if(p==null || assetNode==null)
            return false;
        final AssetData ad = assetNode.getAssetData();
        if(ad==null || ad.getAuth()==null || "".equals(ad.getAuth()))
            return false;

        // getNativeUsers must not return null, because its length is read directly; an empty array
        // gives false.
        final String[] nativeUsers = p.getNativeUsers();
        if(nativeUsers.length<1)
            return false;
        // The auth list is split on commas without trimming, so an entry " ops" with a leading
        // space does not equal "ops".
        final String [] authEntries = ad.getAuth().split(",");
        for(String nu : nativeUsers)
            {
            // A native user such as "u@ops/x" yields "ops", the text after the first '@' up to the
            // next '/'. That text must equal one auth entry exactly; native users with no '@' are
            // skipped.
            String[] nuParts = nu.split("\\@");
            if(nuParts.length>1)
                {
                String[] authName = nuParts[1].split("/");
                for(String auth : authEntries)
                    {
                    if(authName!=null && authName.length>0 && auth.equals(authName[0]))
                        return true;
                    }
                }
            
            }
        return false;
    }
    
    /**
     * 
     * @param s name to check
     * @param autoConnectModelVersion model version, used to determine the allowable chars
     * @param origName task name as it's currently stored
     * @return true if the name is valid
     */
    public static boolean isValidTaskNameString(String s, int autoConnectModelVersion, final String origName) {
            // Null or empty names fail, and the first character must be able to start a Java
            // identifier.
            if (s == null || s.length() == 0) {
                            return false;
            }
            
            if (!Character.isJavaIdentifierStart(s.charAt(0))) {
                            return false;
            }
    
            //if we can identify the name as older it can still have dashes, otherwise this is a brand-new task so no hyphen
            final boolean retainOld = origName!=null && origName.contains("-");
            // For example "load-data" under model 7 with no original name fails at the hyphen; the
            // same name passes under model 3, or when the original name already contains a hyphen.
            if(autoConnectModelVersion > 3 && !retainOld)
            {
                for (int i = 1; i < s.length(); i++) 
                {
                    if (!Character.isJavaIdentifierPart(s.charAt(i))) 
                    {
                        return false;
                    }
                }
            }
            else
            {
                for (int i = 1; i < s.length(); i++) 
                {
                    if (!Character.isJavaIdentifierPart(s.charAt(i)) && s.charAt(i) != '-')
                    {
                        return false;
                    }
                }
            }
    
            return true;
    }
    
    public static boolean isValidTaskNameString(String s) {
        // Treated as a new task under model 7, so hyphens are rejected.
        return isValidTaskNameString(s,7,null);
    }
    
    /**
     * Only null and empty names are rejected; any other content passes.
     */
    public static boolean isValidUserNameString (String name)
        {
        if (name==null || name.length()==0)
            {
            return false;
            }
        
        return true;
        }

    public static boolean isValidHostNameString (String name)
        {
        // Length must be from 1 to 255 characters.
        if (name==null || name.length()==0 || name.length()>255)
            {
            return false;
            }
        
        boolean allNumbers = true;
        for (int i=0;i<name.length();i++) {
            if (Character.isLetter(name.charAt(i)))
                allNumbers = false;
        }
        
        
        // An underscore anywhere, or a leading or trailing hyphen or dot, rejects the name;
        // "-host" and "host." both fail.
        if (allNumbers || name.contains("_") || name.endsWith("-") || name.endsWith(".") || name.startsWith("-") || name.startsWith("."))
            return false;

        // Finally the whole name must match word characters, dots and hyphens; "web-01.lan"
        // passes, and "web 01" fails on the space.
        String hostPattern = "([\\w\\.\\-]+)";
        Pattern p = Pattern.compile(hostPattern);
        Matcher m = p.matcher(name);
        m.matches();
        return m.matches();
        }

    public static boolean isValidExpression (String expr)
        {
        // This context stores nothing and returns null for every key, so references stay
        // unresolved and only the template syntax is tested.
        Context emptyContext = new Context ()
            {
            public Object put(String string, Object o) {return(null);}
            public Object get(String string) {return(null);}
            public boolean containsKey(Object o) {return(false);}
            public Object[] getKeys() {return(null);}
            public Object remove(Object o) {return(null);}

            };
        
        try
            {
            // Output goes to a StringWriter that is thrown away, with "VALIDATE_INPUT" as the log
            // tag; the method returns the boolean that evaluate returns.
            return (Velocity.evaluate (emptyContext,new StringWriter(),"VALIDATE_INPUT",expr));
            }
        catch(ParseErrorException ex)
            {
            // Only a parse error counts as invalid; every other exception below falls through to
            // return true.
            return (false);
            }
        catch (MethodInvocationException e)
            {/*PASS*/}
        catch (ResourceNotFoundException e)
            {/*PASS*/}
        catch (IOException e)
            {/*PASS*/}
        catch (Exception e)
            {/*PASS*/}
    return (true);    
    }





	/**
	 * These static finals are set during class initialization in textual order, after the maps and
	 * firstTime above that buildIcon needs; moving them above those declarations would run
	 * buildIcon against null maps. Loading the class therefore already runs assureIcons, which
	 * reads the theme font when NEWICONS is set.
	 */
	final static ImageIcon dirIcon = SitpmUtils.buildIcon("directory-small");
	final static ImageIcon fileIcon = SitpmUtils.buildIcon("file-small");
	final static ImageIcon dirIconLocked = SitpmUtils.buildIcon("directory-small-locked");
	final static ImageIcon fileIconLocked = SitpmUtils.buildIcon("file-small-locked");
	
	
	
	/**
	 * Picks one of the four prebuilt icons: directory or file, each in a readable or a locked
	 * form.
	 */
	public static ImageIcon getFsImage(boolean dir, boolean canRead)
	    {
	    if(dir)
	        {
	        if(canRead)
	            return dirIcon;
	        else 
	            return dirIconLocked;
	        }
	    else
	        {
	         if(canRead)
	            return fileIcon;
	        else 
	            return fileIconLocked;
	        }
	    
	    
	    
	    }
	




}
