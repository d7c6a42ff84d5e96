package com.view.recycler.item.decoration

/**
 * The same item spacing under the name XQHotCityFragment imports.
 */
typealias SpaceItemDecoration = com.widget.library.recycler.decoration.SpaceItemDecoration
