/*
 * Holds one trigger's settings parsed from a colon-separated record, and supports sorting and
 * hashing of triggers. The constructor hands the record to set, which fills fields by position and
 * runs the description and ACL fields through decodeString to restore ':' and ';'. The accessors
 * then expose or overwrite each field. Equality and hashing use name and type, while sorting uses
 * name alone.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.situate.Acl;
import com.dallara.situate.DangerLevel;
import com.dallara.wf.TriggerType;

import java.util.Objects;

/**
 * Implements the raw Comparable, so compareTo takes Object and casts; anything but a TriggerEntry
 * throws ClassCastException, and a null name on the receiving side throws NullPointerException.
 */
public class TriggerEntry implements Comparable
{
   private String name;
   private String description;
   private boolean enabled;
   private boolean defaultTrigger;
   private boolean runAsManual;
   private DangerLevel dangerLevel;
   private String groupName;
   private Acl acl;
   private TriggerType type;
   private String timeZone;
   
   public TriggerEntry( String data )
   {
      set( data );
   }
   
   /**
    * Reads fields by position: 0 name, 1 enabled, 2 type ordinal, 3 default flag, 4 run-as-manual
    * flag, 5 danger level, 6 description, 7 ACL, 11 time zone, 12 group name; indexes 8 to 10 are
    * not read. Fewer than three fields throws on indexing. Example: "backup:true:1:t:f:-1" gives
    * name backup, enabled true, type from ordinal 1, defaultTrigger true, runAsManual false,
    * danger level 0, and null description and acl.
    */
   public void set( String data )
   {
      // String.split drops trailing empty fields, so a record ending in empty fields yields a
      // shorter array and the length checks below treat them as absent.
      String[] parsed = data.split( ":");
      name = parsed[0];
      // Only the exact text "true" enables; the later flags test for "t" instead.
      enabled = "true".equals( parsed[1] );
      // parseInt throws NumberFormatException when the third field is not an integer.
      type = TriggerType.getTypeFromOrdinal( Integer.parseInt(parsed[2]) );
      // When the fourth or fifth field is absent, defaultTrigger or runAsManual keeps its earlier
      // value, false on a new object.
      if ( parsed.length >= 4 )
      {
         defaultTrigger = "t".equals( parsed[3] );
      }
      if ( parsed.length >= 5 )
      {
         runAsManual = "t".equals( parsed[4] );
      }
      // A fresh DangerLevel at 0 is made on every call; a sixth field of -1 leaves it at 0, while
      // 3 sets 3.
      dangerLevel = new DangerLevel();
      dangerLevel.setLevel( 0 );
      if ( parsed.length >= 6 )
      {
         int dl = Integer.parseInt( parsed[5] );
         if ( dl >= 0 )
         {
            dangerLevel.setLevel( dl );
         }
      }
      if ( parsed.length >= 7 )
      {
         // Decoding is needed because a literal ':' inside the field would have been split apart;
         // an absent description becomes null.
         description = decodeString( parsed[6] );
      }
      else
      {
         description = null;
      }
      // A non-empty decoded field is the Acl's text; an empty or absent field leaves acl null.
      if ( parsed.length >= 8 )
      {
         String acls = decodeString( parsed[7] );
         if ( acls != null && acls.length() > 0 )
         {
            acl = new Acl( acls );
         }
         else
         {
            acl = null;
         }
      }
      else
      {
         acl = null;
      }
      // The empty check keeps an empty twelfth field from setting timeZone; timeZone and groupName
      // are not cleared when absent, so a reused entry keeps earlier values.
      if ( parsed.length >= 12 && parsed[11].length() > 0 )
      {
         timeZone = parsed[11];
      }
      if ( parsed.length >= 13 )
      {
         this.groupName = parsed[12];
      }
   }
   
   /**
    * Copies the input char by char, turning char 15 into ':' and char 14 into ';', so a field
    * holding a, char 15, b decodes to "a:b". A null input throws NullPointerException.
    */
   private String decodeString( String input )
   {
      StringBuilder b = new StringBuilder();
      for ( int i=0; i < input.length(); i++ )
      {
         char c = input.charAt( i );
         if ( c == 14 )
         {
            // Char 14 is semi colon
            b.append( ';' );
         }
         else if ( c == 15 )
         {
            b.append( ':' );
         }
         else
         {
            b.append( c );
         }
      }
      return b.toString();
   }
   
   /**
    * @return the name
    */
   public String getName()
   {
      return name;
   }

   /**
    * @param name the name to set
    */
   public void setName(String name)
   {
      this.name = name;
   }

   /**
    * @return the description
    */
   public String getDescription()
   {
      return description;
   }

   /**
    * @param description the description to set
    */
   public void setDescription(String description)
   {
      this.description = description;
   }

   /**
    * @return the enabled
    */
   public boolean isEnabled()
   {
      return enabled;
   }

   /**
    * @param enabled the enabled to set
    */
   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }
   
   /**
    * @return the defaultTrigger
    */
   public boolean isDefaultTrigger()
   {
      return defaultTrigger;
   }

   /**
    * @param defaultTrigger the defaultTrigger to set
    */
   public void setDefaultTrigger(boolean defaultTrigger)
   {
      this.defaultTrigger = defaultTrigger;
   }
   
   /**
    * @return the runAsManual
    */
   public boolean isRunAsManual()
   {
      return runAsManual;
   }

   /**
    * @param runAsManual the runAsManual to set
    */
   public void setRunAsManual(boolean runAsManual)
   {
      this.runAsManual = runAsManual;
   }

   /**
    * @return the dangerLevel
    */
   public DangerLevel getDangerLevel()
   {
      return dangerLevel;
   }

   /**
    * @param dangerLevel the dangerLevel to set
    */
   public void setDangerLevel(DangerLevel dangerLevel)
   {
      this.dangerLevel = dangerLevel;
   }
   
   public String getGroupName()
   {
      return groupName;
   }
   
   public void setGroupName( String name )
   {
      this.groupName = name;
   }

   /**
    * @return the acl
    */
   public Acl getAcl()
   {
      return acl;
   }

   /**
    * @param acl the acl to set
    */
   public void setAcl(Acl acl)
   {
      this.acl = acl;
   }

   /**
    * @return the type
    */
   public TriggerType getType()
   {
      return type;
   }

   /**
    * @param type the type to set
    */
   public void setType(TriggerType type)
   {
      this.type = type;
   }
   
   /**
    * Uses only name and type, the same fields equals compares, so equal entries always share a
    * hash.
    */
   @Override
   public int hashCode()
   {
      int hash = 7;
      hash = 67 * hash + Objects.hashCode(this.name);
      hash = 67 * hash + Objects.hashCode(this.type);
      return hash;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (obj == null)
      {
         return false;
      }
      if (getClass() != obj.getClass())
      {
         return false;
      }
      final TriggerEntry other = (TriggerEntry) obj;
      if ( !Objects.equals(this.name, other.name) )
      {
         return false;
      }
      if ( this.type != other.type )
      {
         return false;
      }
      return true;
   }

   /**
    * There is no setter; only set assigns timeZone, from the twelfth field.
    */
   public String getTimeZone()
   {
      return this.timeZone;
   }
   
   /**
    * Builds a bracketed, one-field-per-line dump; it dereferences dangerLevel and type, so both
    * must be non-null.
    */
   @Override
   public String toString()
   {
      StringBuilder b = new StringBuilder();
      b.append( "[" );
      b.append( "\n" );
      b.append( "    name: \"" + this.name + "\"" );
      b.append( "\n" );
      b.append( "    description: \"" + this.description + "\"" );
      b.append( "\n" );
      b.append( "    enabled: " + this.enabled );
      b.append( "\n" );
      b.append( "    defaultTrigger: " + this.defaultTrigger );
      b.append( "\n" );
      b.append( "    runAsManual: " + this.runAsManual );
      b.append( "\n" );
      b.append( "    dangerLevel: " + this.dangerLevel.getLevel() );
      b.append( "\n" );
      b.append( "    type: " + this.type.toString() );
      b.append( "\n" );
      b.append( "    groupName: " + this.groupName );
      b.append( "\n" );
      b.append( "    acl: \"" + this.acl + "\"" );
      b.append( "\n" );
      b.append( "    timeZone: \"" + this.timeZone + "\"" );
      b.append( "\n" );
      b.append( "]" );
      return b.toString();
   }

   /**
    * Orders by name alone, so two entries with the same name but different types compare as 0
    * while equals is false.
    */
   @Override
   public int compareTo(Object o)
   {
      TriggerEntry rhs = (TriggerEntry)o;
      return this.name.compareTo( rhs.name );
   }
}
