// Small working replacement for GraphView 3.x (not served in that version): one point of a series.
package com.jjoe64.graphview;

public interface GraphViewDataInterface {

    double getX();

    double getY();
}
