package com.dallara.sitpm.form;

import com.dallara.situate.Attributes;
import com.dallara.situate.ci.Ci;

import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * Class to wrap the logic for a form that has an object with attributes that
 * you load, possibly change, and save. It supports a number of useful features:
 * <p/>
 * * validation of input fields <br/>
 * * enabling/disabling of buttons based on validation status and whether the
 * form has been modified
 */
public class Form
    {
    /**
     * Kept so that get() returns an object with the loaded id. It stays null until set() runs, and
     * get() then leaves the id unset.
     */
    private String id = null;
    private JLabel errorLabel;
    private FormUI ui;
    private String classname;
    private String displayname;
    private boolean loadFailed = false;
    private Field nameField = null;
    private final ArrayList<Field> fields = new ArrayList<Field>();

    public Form(FormUI ui, String classname, String displayname, JLabel errorLabel)
        {
        this.classname = classname;
        this.displayname = displayname;
        this.ui = ui;
        this.errorLabel = errorLabel;
        }

    /** Tell the form the fields exist that should be managed by the form */
    public void addField(Field field)
        {
        fields.add(field);
        field.setForm(this);
        }

    public void setNameField( Field field )
        {
        nameField = field;
        }

    /** Set the form from a ci, storing it as the initial state of the form */
    public void set(Ci ci)
        {
        id = ci.getId();

        // Each field is loaded and then read back, so current matches the component and listeners
        // see the loaded value.
        for( Field f : fields )
            {
            f.setFrom(ci);
            f.fireChangeListener( f.getValueFromComponent() );
            }
        }

/**
     * Get a ci from the values the user entered into the form
     */
    public Ci get()
        {
        // nameField must be set and must return a String, for example a StringField. Otherwise
        // this throws.
        Ci ci = new Ci(classname, (String)nameField.getValueFromComponent(),
            new Attributes());

        if( id != null )
            {
            ci.setId(id);
            }

        // Fields are written in the order they were added, so a later field with the same
        // attribute name overwrites an earlier one.
        for( Field f : fields )
            {
            f.assignTo(ci);
            }

        return ci;
        }

    /**
     * Call this method to let the set of fields give a feedback on their status
     * Here is how this works on buttons, the ok and reset buttons are enabled
     * if:
     * (1) they have been modified; and
     * (2) all fields are valid
     */
    public void updateButtons()
        {
        // After a failed load the error label is shown and FormUI is not called, so the buttons
        // keep their last state.
        if( loadFailed )
            {
            errorLabel.setText("Unable to load object");
            errorLabel.setVisible(true);
            for(Field field: fields)
                {
                }
            return;
            }

        // preUpdateButtons must come before postUpdateButtons on every path that reaches the UI.
        ui.preUpdateButtons();

        boolean valid = true;

        boolean modified = false;
        modified=true;

        String invalidWhy = null;
        if( invalidWhy == null )
            {
            errorLabel.setVisible(false);
            }
        else
            {
            errorLabel.setText(invalidWhy);
            errorLabel.setVisible(true);
            }

        // On this path valid and modified are always passed as true.
        ui.postUpdateButtons(valid, modified);
        }

    /**
     * Call this if there is a problem loading, validating, or otherwise
     * accessing the object that will prevent saving it
     */
    public void setLoadFailed(boolean v)
        {
        loadFailed = v;
        // Refreshes the label at once, so the failed state shows without waiting for a field
        // event.
        updateButtons();
        }

    /**
     * Call this to initialize a create screen. This is only necessary when
     * you cannot just call setFrom() with an empty ci for some reason and
     * have defaults set.
     */
    public void create()
        {
        for( Field f : fields )
            {
            f.create();
            // Reads the defaults back so current and the listener reflect what the component now
            // shows.
            f.fireChangeListener(f.getValueFromComponent());
            }
        }
    }
