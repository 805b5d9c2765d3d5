/*
 * File chooser filter that lists directories and files whose extension is UUP, with any letter
 * case.
 */
package selveria.cfmu.chmi.controller.ciam.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class UupFileFilter extends FileFilter {

    public static final String UUP_EXTENSION = "UUP";
    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(File file) {
        // Directories are accepted so that navigation stays possible.
        if (file.isDirectory()) {
            return true;
        }

        String name = file.getName();
        int extIndex = name.lastIndexOf('.');
        // Names with no dot or ending in a dot fail; "day.uup" passes, and only the part after the
        // last dot is compared.
        if (extIndex < 0 || (extIndex + 1) >= name.length()) {
            return false;
        }

        return (name.substring(extIndex + 1, name.length()).equalsIgnoreCase(UUP_EXTENSION));
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    @Override
    public String getDescription() {
        // The bare extension is used as the filter's display name.
        return UUP_EXTENSION;
    }
}
