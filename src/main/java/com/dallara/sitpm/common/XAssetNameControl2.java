/*
 * A text field that lets the user enter an asset either by typing its name or by picking it from
 * an XAssetChooser popup, and keeps the result in an AnnotatedString curValue: the value holds the
 * asset id or the raw typed text, hint 0 holds the display name, and hint 1 holds the group id.
 * Picking goes through updateSelected, which copies the chooser's selection into curValue and
 * shows the name. Typing goes through updateByTyping, which clears both hints and stores the raw
 * text. The updatingSelected flag keeps programmatic setText calls from being handled as typing,
 * and changes notify action listeners later on the event thread with a null event. show must be
 * called before use, because it sets baseNode, builds the chooser tree and installs the document
 * listener.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.AnnotatedStringException;
import com.dallara.situate.AssetData;

import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Single line text field that provides asset name entering. Uses tree
 * picker to provide name selection and verification.
 *
 */
public class XAssetNameControl2 extends XTextField {

    /**
     * curValue tracks the current entry; origValue keeps what setAsset was given and is not
     * changed elsewhere in this class.
     */
    AnnotatedString curValue;
    AnnotatedString origValue;

    /**
     * Popup picker. When a leaf is chosen, it copies the selection into this field and closes
     * itself.
     */
    private class AssetChooser extends XAssetChooser implements CustomPicker {

        AssetChooser() {
            super.addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    updateSelected(AssetChooser.this);
                    closePopup();
                }
            });
        }

        /**
         * Preselects the current value each time the popup opens.
         */
        public void pickerOpened() {
            if (curValue != null)
                set(curValue);
        }
    }

    /**
     * Parses id into both values, ignoring a parse failure and leaving them empty. If the data
     * model lists the id, the field shows that asset's name and records it in hint 0 without
     * notifying listeners. Otherwise it shows hint 0 or the raw value and then notifies. baseNode
     * must already be set by show.
     */
    public void setAsset(String id) {
        curValue = new AnnotatedString();
        origValue = new AnnotatedString();
        try {
            curValue.setString(id);
            origValue.setString(id);
        } catch (AnnotatedStringException e) {
        }
        for (AssetData e : baseNode.getDataModel().getAssetList()) {

            if (e.getId().equals(id)) {
                curValue.setHint(0, e.getName());
                // The flag stops the document listener from treating this setText as typing, which
                // would wipe the name hint just set.
                updatingSelected = true;
                setText(e.getName());
                updatingSelected = false;
                return;
            }
        }
        updatingSelected = true;
        String x = curValue.getHint(0);
        if (x != null)
            setText(x);
        else
            setText(curValue.getValue());

        updatingSelected = false;
        fireAl();

    }

    /**
     * When hint 0 is missing, the text was typed, so it is resolved as a name in the "All" group.
     * On a match, the id and name are recorded and listeners are notified. The method returns null
     * only while nothing has been set or picked.
     */
    public String getAsset() {
        String x;

        if (curValue != null) {
            if (curValue.getHint(0) == null) {
                // user may have typed the asset, we know its name
                // but may not know its id
                if ((x = assetChooser.isValidAsset(getText())) != null) {
                    curValue.setValue(x);
                    curValue.setHint(0, getText());
                    fireAl();
                    return curValue.getString();
                }
            }
            return curValue.getString();
        }

        return null;
    }

    private boolean allowFtEndpoints = false;

    Node baseNode;

    /**
     * Should be called before control used.
     */
    public void show(Node baseNode, boolean allowEndpoints) {
        this.baseNode = baseNode;
        this.allowFtEndpoints = allowEndpoints;
        assetChooser.show(baseNode, allowFtEndpoints);
        // Every text change except a flagged programmatic one is handled after the current event,
        // so updateByTyping sees the final text.
        this.getDocument().addDocumentListener(
                new DocumentListener() {
                    public void insertUpdate(DocumentEvent e) {
                        changedUpdate(e);
                    }

                    public void removeUpdate(DocumentEvent e) {
                        changedUpdate(e);
                    }

                    public void changedUpdate(DocumentEvent e) {
                        if (!updatingSelected) {
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    updateByTyping();
                                }
                            });
                        }
                    }
                });

    }

    public boolean isValidCharacter(char c) {
        return true;
    }

    /**
     * Accepted without lookup when a name is already known or the text contains "${" or "<?".
     * Otherwise the text must be the name of an asset in the "All" group.
     */
    public void validateContent() {
        String s = getText();
        if (curValue != null && curValue.getHint(0) != null)
            setInvalidWhy(null);
        else if (s.contains("${") || s.contains("<?"))
            setInvalidWhy(null);
        else {
            String x = assetChooser.isValidAsset(getText());
            if (x == null) {
                setInvalidWhy("Invalid asset or endpoint");
            } else {
                setInvalidWhy(null);
            }
        }
    }

    public boolean isContentValid() {
        validateContent();
        return getInvalidWhy() == null;
    }

    boolean updatingSelected = false;
    AssetChooser assetChooser = new AssetChooser();

    /**
     * Creates curValue on first use. The chooser must have a selection, since updateValue reads
     * the selected path.
     */
    private void updateSelected(XAssetChooser c) {
        updatingSelected = true;
        if (curValue == null)
            curValue = new AnnotatedString();
        c.updateValue(curValue);
        String x = curValue.getHint(0);
        setText(x);
        updatingSelected = false;
        fireAl();
    }

    /**
     * Typed text cannot be tied to a group or a known name, so both hints are cleared and the raw
     * text becomes the value until getAsset resolves it.
     */
    public void updateByTyping() {
        if (curValue == null)
            curValue = new AnnotatedString();
        // clear both group id and name, we have no idea which group
        curValue.setHint(1, null);
        curValue.setHint(0, null);
        curValue.setValue(getText());
        fireAl();
    }

    /**
     * Listeners run on a later event-loop turn and always receive a null event.
     */
    private void fireAl() {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (ActionListener l : getActionListeners())
                    l.actionPerformed(null);
            }

        });

    }

    public XAssetNameControl2() {
        super();
        super.setCustomPicker(assetChooser);
        // No document listener exists yet at this point, so clearing the text does not trigger
        // updateByTyping.
        setText("");
    }

}
