package com.talriro.navigator.hierarchy;

import java.io.OutputStream;
import java.util.Properties;

/**
 * Automation actions that can be performed on any type of objects that implement IHierachy. An
 * automation action corresponds to any task that must be performed on an object either at the
 * server side or with an automatic connection not with an editor (eg. connection to the
 * controller). The idea is that the creation of these actions must follow some template and these
 * objects would be used by different channels for different purposes. Any class that implements
 * this interface must have a constructor with no parameters. The hierarchy object that
 * instantiates an action object must call the performAction method to actually run the action.
 * It is always the responsibility of the IHierachy object to instantiate the IAutomationAction
 * objects that can be applied on itself. Some actions like the ones that connect to the
 * controller, etc need to have interaction either with the user or other parts of the GUI.
 * Therefore to be able to instantiate and be able to apply the actions, there is one class called
 * ActionUtilities present in the abstractions package (protocols\navigator\com\camline\navigator\abstractions)
 * which provides the services needed. This ActionUtilities needs to be passed to the UI
 * Components of m@g!C|Navigator, and then to the IHierarchy implementation classes, when some
 * IAutomationAction is to be executed. As a good practice, the calling of performAction method
 * should be called just after the call of the action method, i.e. the call of update() for
 * updating the object parameters. One overall note is that this is just the interface to be
 * implemented and this could always be extended in the future. Another note is that if the action
 * object has parameters, (which can be set by the user after instantiation but before the
 * performAction is called), must provide setter/getter methods.
 *
 */
public interface IAutomationAction {

    /**
     * Gets the localized name of the action to be used as a label in presentation components.
     * The name should be about 30 chars long at most.
     * @return the localized name of the action
     */
    public String getActionName();

    /**
     * Performs the automation action to the target provided. This could be used for example for
     * applying setpoints to the controller automatically, write/read on the PLC, etc.
     * @param theTarget the IHierachy object to apply the action on. This object is assumed to be
     *          fetched, because the action object could update it if needed. If null then
     *          IllegalArgumentException is thrown.
     * @param theActionParameters the Properties object contains parameters that should be used by
     *          the action. If null then IllegalArgumentException is thrown.
     * @param log a stream to write informative logs for the execution of the action, i.e.
     *          messages, errors, warnings, etc. It is suggested that the action implementation
     *          always uses the PrinStream object provided, since the IAutomationAction implementation
     *          is able to write to other output streams also. If null no logs would be kept.
     * @return true if the operation is successful (this has actually to do with the operation of the
     *          action and not with internally thrown exceptions) false otherwise (some problem with
     *          the operation of the action eg. action cancelled by the user)
     * @throws IllegalArgumentException if any of the parameters passed is not acceptable, e.g.
     *           not provided or null or if any other wrong input passed
     */
    public boolean performAction(IHierarchy theTarget, Properties theActionParameters, OutputStream log) throws IllegalArgumentException;

    /**
     * Cancels an IAutomationAction that is currently running. This is useful for complex actions
     * that so that the user can stop them during running. This method does nothing (i.e. calling
     * it has no effect at all) when the implementing Action is not running.
     */
    public void cancel();
}
