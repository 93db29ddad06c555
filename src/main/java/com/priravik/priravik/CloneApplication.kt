package com.priravik.priravik

import app.di.ApplicationComponentImpl

/**
 * Declares no members; everything it does is inherited from ApplicationComponentImpl.
 */
class CloneApplication :  ApplicationComponentImpl()
