/*
 * A file chooser filter that accepts directories and any file whose name ends with one of its
 * added extensions. addExtension grows the extension array one slot at a time and rebuilds the
 * description as a comma-joined list. getExtensions returns a copy of the used entries, or "*.*"
 * when none were added.
 */
package gui;

import core.deTool;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.filechooser.FileFilter;

public class MyFilter extends FileFilter {

    String description;
    String[] myExtensions;
    /**
     * Counts the filled entries in myExtensions, and accept reads only this many.
     */
    int ExtensionCounter = 0;
    
	@Override
    public boolean accept(File file) {	
        // Directories always pass, so the user can move through folders.
        if (file.isDirectory()) {
            return true;
        }
        String filename = file.getName();
        for(int i=0;i<ExtensionCounter;i++) {
                // The suffix match is case sensitive and needs no dot, so "jpg" matches both
                // "a.jpg" and "ajpg".
                if(filename.endsWith(myExtensions[i])) {
                    return true;
                }
        }
        return false;
    }

    public void addExtension(String Extension) {
        try {
        // A blank extension is skipped. A null one throws inside the try and is only logged.
        if (Extension.trim().length()>0) {
        ExtensionCounter = ExtensionCounter + 1;
        if(ExtensionCounter>1) {
                myExtensions = (String[]) deTool.ResizeArray(myExtensions,ExtensionCounter);
                myExtensions[ExtensionCounter - 1] = Extension.trim();
                // The description is rebuilt on each add, for example "jpg" then "png" gives
                // "jpg,png", replacing any setDescription value.
                description = myExtensions[0];
                for(int i=1;i<ExtensionCounter;i++) {
                    description = description+","+myExtensions[i];
                }
        } else {
                myExtensions = new String[1];
                myExtensions[0] = Extension.trim();
                description = myExtensions[0];
        }
        }
        } catch (Exception ex) {
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex),-1);
        }
    }

    public String[] getExtensions() {
        String[] returnStr;
        if(ExtensionCounter>0) {
                returnStr = new String[ExtensionCounter];
                System.arraycopy(myExtensions, 0, returnStr, 0, ExtensionCounter);
        } else {
            // With no extensions, the placeholder is returned, yet accept still rejects every
            // file.
            returnStr = new String[1];
            returnStr[0] = "*.*";
        }

        return returnStr;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String myDescription) {
        description = myDescription;
    }
}
