package de.obmerex.usf.network.gui;

import de.obmerex.usf.network.Node;

import java.util.ArrayList;

import uchicago.src.sim.gui.AbstractGraphLayout;
import uchicago.src.sim.network.NetUtilities;

/**
 * A layout that places each component of the graph in its own column,
 * following the dependency chain from top to bottom.
 * 
 */
public class DependencyGraphLayout extends AbstractGraphLayout {

  private int pad=4; // Graph pad from edge of drawing space

  public void setPad(int p) {
    pad = p;
  }

  public DependencyGraphLayout(int width, int height) {
    super(width, height);
  }

  public DependencyGraphLayout(ArrayList nodes, int width, int height) {
    super(nodes, width, height);
  }

  @Override
  public void updateLayout() {
	//TODO: avoid overlaps
	  
    if (!update)
      return;

    ArrayList<ArrayList<Node>> compNodeLists = NetUtilities.getComponents(nodeList);
    int numComponents=compNodeLists.size();
    int maxCompSize=0;
    for (ArrayList<Node> compNodes: compNodeLists){
    	maxCompSize=Math.max(maxCompSize,compNodes.size());
    }
    
    
    // Using n+1 slots keeps columns clear of the padding. With width 408, pad 4 and 3 components,
    // dx = 400/4 = 100, giving columns at 100, 200 and 300.
    int dx = (width-2*pad)/(numComponents+1);
    int dy = (height-2*pad)/(maxCompSize+1);
    
    int x=dx;
    int y=dy;
    
    for (ArrayList<Node> compNodes: compNodeLists){
    	//find node with no outgoing links
    	int j=0;
    	Node up;
    	// This picks the first node without to-nodes. If every node has some, the last node of the
    	// component is used.
    	do{
    		up=compNodes.get(j);
        	j++;
    	}while(j<compNodes.size()&&(up.getToNodes().size()>0));
    	up.setX(x);
    	up.setY(y);
    	y+=dy;
    	
    	//then follow dependencies downstream (up-> down)
    	Node down;
    	// The chain is followed one node at a time, taking the first node whose to-nodes contain
    	// up. If none matches, the last node is taken. A chain holds at most the component's
    	// nodes, so a cycle is not followed round again.
    	int placed=1;
    	while(up.getFromNodes().size()>0 && placed++<compNodes.size()){
        	j=0;
    		do{
        		down=compNodes.get(j);
            	j++;
    		}while(j<compNodes.size()&&(!down.getToNodes().contains(up)));	
        	down.setX(x);
        	down.setY(y);
        	y+=dy;
        	up=down;
    	}
    	x+=dx;
    	// Each component's column starts again at the top.
    	y=dy;
    }        
  }
}
