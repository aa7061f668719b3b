package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableEntry;

/**
 * A {@link ViewPanel} that contains a {@link CamTableViewPanel} of {@link ICamTableEntry}s.
 * <p>
 * 
 * Since it is just a {@link ViewPanel}, it does not take care of the columns nor its source. 
 * This information is a matter of member variables and logic to set them (or fill them by a given iterator!)
 * <p>
 *
 */
public interface ITableViewPanel extends ViewPanel {

    /**
     * Gets the {@link CamTableViewPanel} instance that is included in this component.
     *
     * @param <T>                 The type of {@link ICamTableEntry}s contained in the table.
     * @return                    The {@link CamTableViewPanel} contained in this component.
     */
    public <T extends ICamTableEntry> CamTableViewPanel<T> getTable();

}
