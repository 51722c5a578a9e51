// PhotoHandler turns pictures with a Matrix, which Robolectric's legacy graphics leave black.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.garvenex.safeeyes;

import org.robolectric.annotation.GraphicsMode;
