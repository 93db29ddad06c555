package com.priravik.priravik

/**
 * Declares no members; everything it does is inherited from PriravikApplication.
 */
class CloneApplication : PriravikApplication()
