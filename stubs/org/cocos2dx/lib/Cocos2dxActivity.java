/*
 * Stand-in for cocos2d-x's Cocos2dxActivity (the engine is not rebuilt here): an Activity that shows the
 * view onCreateView() gives as its content. The real one also drives the renderer and the native game.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
