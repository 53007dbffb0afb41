/*
 * Shows a labelled combo box for choosing the sorting of an options configuration item and writes
 * each choice back to that item. The constructor builds the widgets and layout, and
 * setConfiguration must then be called with the item before the panel is used. setConfiguration
 * fills the combo box, selects the stored index and only then attaches the listener. After each
 * selection event the listener stores the index, refreshes the panel and has the item recompute
 * its failure status.
 */
package de.com.jalrevia.richclient.node;

import de.com.jalrevia.core.api.IOptionsConfigurationItem;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.LayoutStyle;

public class OptionsPanel extends javax.swing.JPanel {

    /**
     * Referenz auf ein Konfigurationsobjekt.
     */
    private IOptionsConfigurationItem m_Conf;
    /**
     * A single instance is kept so that the listener registered in setConfiguration is always this
     * panel's own inner listener.
     */
    private final ItemListenerImpl m_ItemListener;

    public OptionsPanel() {
        initComponents();

        m_ItemListener = new ItemListenerImpl();
    }

    // <editor-fold defaultstate="collapsed" desc="implements ItemListener">
    class ItemListenerImpl implements ItemListener {

        @Override
        public void itemStateChanged(final ItemEvent evt) {
            // Only selection and deselection events continue. One change of choice can deliver
            // both kinds, so the handler may run twice, each time writing the combo box's current
            // index.
            if (evt.getStateChange() != ItemEvent.DESELECTED && evt.getStateChange() != ItemEvent.SELECTED) {
                return;
            }

            final ItemSelectable item = evt.getItemSelectable();
            if (item instanceof JComboBox) {
                // Choosing the third entry gives 2. With nothing selected, getSelectedIndex
                // returns -1, and that value is written unchanged.
                final int selectedIdx = ((JComboBox) item).getSelectedIndex();

                if (evt.getSource() == cobSorting) {
                    // The stored value is the position in the list from getSortingOptions, not the
                    // option text.
                    m_Conf.getSorting().setValue(selectedIdx);
                }
            }

            updateUI();
            m_Conf.setElementFailureStatus();
            // updateFailureStatus does nothing in this class. Because it is protected, a subclass
            // can override it to react after the item has updated its status.
            updateFailureStatus();
        }
    } // </editor-fold>

    @Override
    public String getName() {
        // The title comes from the bundle, so the "Form" name set in initComponents is never what
        // getName returns.
        return Bundle.Jalrevia_Options_Title();
    }

    /**
     * Setzt das Konfigurations-Objekt. Dazu wird das IOptionsConfigurationItem
     * gelesen und damit die angezeigten Komponenten aufgefuellt.
     *
     * @param iConfigurationItem Das Konfigurationsobjekt.
     */
    protected void setConfiguration(IOptionsConfigurationItem iConfigurationItem) {
        m_Conf = iConfigurationItem;

        //spezielle Einstellungen
        lbSorting.setText(Bundle.Jalrevia_Options_Sorting());
        // Clears the four placeholder entries set by initComponents before the item's own options
        // are added.
        cobSorting.removeAllItems();
        for (String option : m_Conf.getSortingOptions()) {
            cobSorting.addItem(option);
        }
        // The stored value must lie between -1 and the option count minus one. Otherwise JComboBox
        // throws IllegalArgumentException.
        cobSorting.setSelectedIndex(m_Conf.getSorting().getValue());
        // The listener is attached only after filling and preselecting the list, so those
        // programmatic changes are not written back to the item.
        cobSorting.addItemListener(m_ItemListener);

        m_Conf.setElementFailureStatus();
    }

    protected void updateFailureStatus() {
    }

    // Variables declaration - do not modify    
    private javax.swing.JComboBox<String> cobSorting;
    private javax.swing.JLabel lbErrMsg;
    private javax.swing.JLabel lbSorting;
    // End of variables declaration                   

    // <editor-fold defaultstate="collapsed" desc="Initialisierung">
    private void initComponents() {

        lbErrMsg = new javax.swing.JLabel();
        lbSorting = new javax.swing.JLabel();
        cobSorting = new javax.swing.JComboBox<>();

        setMinimumSize(new java.awt.Dimension(20, 18));
        setName("Form"); // NOI18N

        lbErrMsg.setForeground(new java.awt.Color(255, 0, 0));
        lbErrMsg.setName("lbErrMsg"); // NOI18N

        lbSorting.setText("Sortierung");
        lbSorting.setName("lbSorting"); // NOI18N

        // These placeholder entries are only visible until setConfiguration replaces them.
        cobSorting.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        cobSorting.setName("cobSorting"); // NOI18N

        // The label is 78 px wide and the combo box 165 px, in one row. The error label is placed
        // 251 px lower and stretches across the full width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(lbSorting, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cobSorting, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 57, Short.MAX_VALUE))
                                .addComponent(lbErrMsg, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbSorting)
                                .addComponent(cobSorting, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(251, 251, 251)
                        .addComponent(lbErrMsg)
                        .addContainerGap(17, Short.MAX_VALUE))
        );

        lbSorting.getAccessibleContext().setAccessibleName("lbDevice");
    }// </editor-fold>                        
}
