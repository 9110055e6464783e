// Stand-in for the outside SPI library's annotation, which cannot be had here: it only marks a
// service interface; no loader reads it in this project.
package com.didichuxing.foundation.spi.annotation;

public @interface ServiceProvider {
}
