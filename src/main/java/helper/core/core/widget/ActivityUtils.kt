package helper.core.core.widget

import ext.ui.common.launch.ActivityStarter

/**
 * The start-activity helper under the name the calendar imports.
 */
typealias ActivityUtils = ActivityStarter
