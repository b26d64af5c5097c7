package com.calsano.salongame;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

    public LuaGLSurfaceView(final Context context) {
    	super(context);
    	// RGB565 color, no alpha, 24-bit depth, 8-bit stencil
    	setEGLConfigChooser(5, 6, 5, 0, 24, 8);
    }
}
