/*
 * Holds the cells as lists of ControlPoint corners, one inner list per cell in drawing order;
 * GridFactory fills and scales it.
 */
package com.prileNex.CamerahD.app.movinggrids.model;

import com.prileNex.CamerahD.app.view.ControlPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid: a polygon per cell, in the 1000 x 1000 space of the grid files until it is scaled.
 */
public class GridLayout {

	public List<List<ControlPoint>> points = new ArrayList<List<ControlPoint>>();
}
