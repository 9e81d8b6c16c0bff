/*
 * Turns a polyline of integer vertices into a list of grid points, and picks random points a set
 * distance to the side of it. Vertices are added with addVertex, then setPointList must run to
 * rasterise them into pointList. getRandomPointNear only samples pointList, so it sees no vertex
 * added after the last setPointList call.
 */
package de.obmerex.usf.CollectiveAction;

import java.util.ArrayList;
import java.util.Iterator;

import uchicago.src.sim.util.Random;

public class Line {

	private ArrayList<Point> vertexList = new ArrayList<Point>();
	private ArrayList<Point> pointList = new ArrayList<Point>();

	public Line() {

	}

	public void addVertex(int x, int y) {
		vertexList.add(new Point(x, y));
	}

	public ArrayList<Point> getPointList() {
		return pointList;
	}

	/**
	 * Needs at least one vertex, because the first it.next() throws NoSuchElementException on an
	 * empty list. Each segment is walked upward from the earlier vertex, so a segment whose later
	 * vertex has a smaller x (or a smaller y when vertical) adds no points. A vertex shared by two
	 * segments is added twice.
	 */
	public void setPointList() {

		pointList.clear();

		Point lastVertex;
		Point presentVertex;

		Iterator<Point> it = vertexList.iterator();
		lastVertex = it.next();

		while (it.hasNext()) {

			presentVertex = it.next();

			if (presentVertex.getX() - lastVertex.getX() == 0) {
				// vertical line
				for (int y = lastVertex.getY(); y <= presentVertex.getY(); y++)
					pointList.add(new Point(presentVertex.getX(), y));

			} else {

				double m = (double) (presentVertex.getY() - lastVertex.getY())
						/ (double) (presentVertex.getX() - lastVertex.getX());

				double b = lastVertex.getY() - m * lastVertex.getX();

				// Example: from (0,0) to (2,1), m=0.5 and b=0, giving (0,0), (1,1), (2,1), since
				// Math.round(0.5) is 1.
				for (int x = lastVertex.getX(); x <= presentVertex.getX(); x++)
					pointList.add(new Point(x, (int) Math.round(m * x + b)));
			}

			lastVertex = presentVertex;
		}

	}

	public Point getRandomPointNear(double minDist, double maxDist, double maxX, double maxY) {

		double m;

		double randDist;

		int x;
		int y;
		int i;

		Point linePoint1;
		Point linePoint2;
		double dx;
		double dy;

		// nextIntFromTo includes both ends, so i runs from 1 to size-1 and pointList must hold at
		// least two points.
		i = Random.uniform.nextIntFromTo(1, pointList.size() - 1);
		linePoint1 = pointList.get(i - 1);
		linePoint2 = pointList.get(i);

		dx = linePoint2.getX() - linePoint1.getX();
		dy = linePoint2.getY() - linePoint1.getY();

		// Redraws until the candidate lies inside 0..maxX and 0..maxY, both ends included; the int
		// casts truncate toward zero.
		do {

			// A random sign times a magnitude between minDist and minDist+maxDist.
			randDist = Math.signum(Random.uniform.nextDoubleFromTo(-0.5, 0.5))
					* (minDist + Random.uniform.nextDoubleFromTo(0, maxDist));

			if (dx == 0) {
				// vertical line
				x = (int) (linePoint2.getX() + randDist);
				y = linePoint2.getY();
			} else if (dy == 0) {
				// horizontal line
				x = linePoint2.getX();
				y = (int) (linePoint2.getY() + randDist);
			} else {
				// slope perpendicular to the line segment
				m = Math.tan(0.5 * Math.PI + Math.atan(dy / dx));

				x = (int) (linePoint2.getX() + randDist);
				y = (int) (linePoint2.getY() + m * randDist);

			}

		} while (x < 0 || x > maxX || y < 0 || y > maxY);

		return new Point(x, y);

	}

}
