package com.talriro.navigator.hierarchy;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.ua.UserPermissionManager;

/**
 *<P>
 * Title: IHierarchyOwnedObject Interface
 * </P>
 *
 *<P>
 * Description: Owned object with permission handling for the navigator hierarchy.
 * </P>
 *
 */

public interface IHierarchyOwnedObject extends IOwnedObject {

    PermissionAdapter getPermissionAdapter();

    boolean isWriteAllowed();
    
    boolean isReadAllowed();

    boolean isDeleteAllowed();

    boolean isDeleteCascadeAllowed();
    
    /**
     * Each kind of delete has its own right: plain, cascading and permanent are asked separately.
     */
    boolean isPermanentlyDeleteAllowed();
    
    boolean isCreateChildsAllowed();

    // get the current user
    User getCurrentUser();

    Division getDefaultDivision();

    int[] getReadDivisions();

    /**
     * Same result type as getReadDivisions(), but computed with the given UserPermissionManager.
     */
    int[] getReadDivisions(UserPermissionManager aUpm);

    int[] getWriteDivisions();

    int[] getViewDelDivisions();

    boolean isDivisionChangeAllowed(Division aDivision);

    boolean isOwnerChangeAllowed(Division aDivision);

    /**
     * Overload of setDivision(Division) below that takes a division id instead.
     */
    void setDivision(int aDivisionId);

    boolean isPermitted(Permission aPermission);

    boolean isPermitted(Division aDivision, Permission aPermission);

    boolean isPermitted(
        PermissionObject aPermObject, Division aDivision, Permission aPermission);

    // set owner to a new user
    void setOwner(User aUser);

    // set the current divison to a new valid division
    void setDivision(Division aDivision);
    
    String getRights(Division aDiv);
}
