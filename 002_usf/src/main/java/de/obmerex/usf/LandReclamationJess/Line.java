/*
 * Builds a polyline from added vertices, turns it into integer grid points with setPointList, and
 * picks random points offset from it. setPointList must run after the vertices are added and
 * before getRandomPointNear is called.
 */
package de.obmerex.usf.LandReclamationJess;

import java.util.ArrayList;
import java.util.Iterator;

import uchicago.src.sim.util.Random;

public class Line {
	

	private ArrayList<Point> vertexList;
	private ArrayList<Point> pointList;
	
	public Line(){
		
		vertexList= new ArrayList<Point>();
		pointList= new ArrayList<Point>();
		
	}

	public void addVertex(int x, int y){
		
		
		vertexList.add(new Point(x,y));
		}

	public ArrayList<Point> getPointList() {
		return pointList;
	}
	
	public void setPointList() {
		
		pointList.clear();
		
		Iterator<Point> it = vertexList.iterator();
		// At least one vertex is needed, otherwise next throws NoSuchElementException.
		Point lastVertex = it.next();
		Point presentVertex;
		
		while (it.hasNext()){
			presentVertex = it.next();
			double dx=presentVertex.getX()-lastVertex.getX();
			if (dx==0){
					
				// Vertical segments only count y upward, so a segment that ends below its start
				// adds no points.
				for (int y=lastVertex.getY();y<=presentVertex.getY();y++){
					pointList.add(new Point(presentVertex.getX(),y));
					}
				
			}else{
				
				double dy=presentVertex.getY()-lastVertex.getY();
				 
				double m = dy/dx;
				
				double b = lastVertex.getY()-m*lastVertex.getX();
				
				// Each point is y = m*x + b, rounded; from (0,0) to (4,2), m = 0.5 and y runs
				// 0,1,1,2,2. A vertex shared by two segments is added twice.
				for (int x=lastVertex.getX();x<=presentVertex.getX();x++ ){
					
					pointList.add(new Point(x,(int)Math.round(m*x+b)));
					}
			}
		
		lastVertex=presentVertex;
		
		}
		
		}
	
	
	public Point getRandomPointNear(double minDist, double maxDist, double maxX, double maxY){
		
		// Picks a random adjacent pair of points, so pointList needs at least two entries.
		int i = Random.uniform.nextIntFromTo(1,pointList.size()-1);
		
		Point linePoint1=pointList.get(i-1);
		Point linePoint2=pointList.get(i);
		
		int x;
		int y;
		do{
		
		double dx=linePoint2.getX()-linePoint1.getX();
		double dy=linePoint2.getY()-linePoint1.getY();
		
		// The offset has a random sign and a size from minDist to minDist+maxDist. The loop
		// retries until the point lies within 0..maxX and 0..maxY.
		double randDist = Math.signum(Random.uniform.nextDoubleFromTo(-0.5, 0.5))*(minDist+Random.uniform.nextDoubleFromTo(0,maxDist));
		if (dx==0){
			x = (int)(linePoint2.getX()+randDist);
			y=linePoint2.getY();
		}else if (dy==0){
			x=linePoint2.getX();
			y = (int)(linePoint2.getY()+randDist);
		}else{
			
		// slope perpendicular to the segment
		double m = Math.tan((Math.PI/2.0)+Math.atan(dy/dx));
		
		x = (int) (linePoint2.getX()+randDist);
		
		y= (int) (linePoint2.getY()+m*randDist);
		
		}
		
		}while ((x<0)||(x>maxX)||(y<0)||(y>maxY));
		
		return new Point(x,y);
	}

}
