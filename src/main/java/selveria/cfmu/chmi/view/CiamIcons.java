/*
 * Holds classpath paths for the icon images used by the view code, each as a public String
 * constant. The class has no state or behaviour, so callers read the constants directly. Every
 * path starts with a slash, so Class.getResource resolves it from the classpath root instead of
 * relative to the calling class's package.
 */
package selveria.cfmu.chmi.view;

/**
 * Central point defining the Icons used in the cfmu.chmi.view package
 *
 */
public class CiamIcons
{
    /**
     * Every path points into the same icon folder. Moving or renaming an image file means editing
     * its constant here; otherwise a lookup that goes through the constant finds nothing.
     */
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_CLEAR16_GIF = "/selveria/cfmu/chmi/view/icon/clear16.gif";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_COLLATE_PNG = "/selveria/cfmu/chmi/view/icon/collate.png";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_COMPARE_PNG = "/selveria/cfmu/chmi/view/icon/compare.png";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_DEMOTE_PNG = "/selveria/cfmu/chmi/view/icon/demote.png";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_SELVERIA_72_GIF = "/selveria/cfmu/chmi/view/icon/selveria_72.gif";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_EXPAND_GIF = "/selveria/cfmu/chmi/view/icon/expand.gif";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_EXPORTPREF_WIZ_GIF = "/selveria/cfmu/chmi/view/icon/exportpref_wiz.gif";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_EXPORTPREF_WIZ_EDITLINE_GIF = "/selveria/cfmu/chmi/view/icon/exportpref_wiz_editline.gif";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_FROM_LIST_GIF = "/selveria/cfmu/chmi/view/icon/from_list.gif";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_FULLSCREEN_PNG = "/selveria/cfmu/chmi/view/icon/fullScreen.png";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_MAGNIFY_PNG = "/selveria/cfmu/chmi/view/icon/magnify.png";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_MULTIPLEPAGE_PNG = "/selveria/cfmu/chmi/view/icon/multiplePage.png";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_NO_COLLATE_PNG = "/selveria/cfmu/chmi/view/icon/no_collate.png";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_PROMOTE_PNG = "/selveria/cfmu/chmi/view/icon/promote.png";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_REDUCE_PNG = "/selveria/cfmu/chmi/view/icon/reduce.png";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_SINGLEPAGE_PNG = "/selveria/cfmu/chmi/view/icon/singlePage.png";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_TASKS_TSK_GIF = "/selveria/cfmu/chmi/view/icon/tasks_tsk.gif";
    /**
     * The warning image is a PNG like most entries. The clear, expand, export, list, logo and
     * tasks images are GIFs, and the extension in the constant has to match the file as it is
     * stored.
     */
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_WINDOWS_WARNING_BIG_PNG = "/selveria/cfmu/chmi/view/icon/windows-warning_big.png";
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_ZOOM_PNG = "/selveria/cfmu/chmi/view/icon/zoom.png";
    /**
     * The constant's name mentions a tristate checkbox, but the file name is only
     * checkbox_indeterminate.png. Keep both in step if the image is renamed.
     */
    public static final String SELVERIA_CFMU_CIAM_RESOURCES_IMAGES_TRISTATE_CHECKBOX_INDETERMINATE_PNG = "/selveria/cfmu/chmi/view/icon/checkbox_indeterminate.png";
}
