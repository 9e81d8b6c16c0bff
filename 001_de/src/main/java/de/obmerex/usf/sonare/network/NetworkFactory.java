package de.obmerex.usf.sonare.network;

import java.util.ArrayList;
import java.util.List;

import uchicago.src.sim.util.Random;

/**
 * Builds node lists either by growing a random network or from the fixed ODRA house templates.
 */
public class NetworkFactory {
    
    /**
     * Grows links among noNodes unlinked nodes until the mean out-degree reaches averageDegree.
     * leavingProb is the chance per step that the chosen node drops all its edges.
     */
    public static List createScaleFreeNetwork(int noNodes, double leavingProb, int averageDegree) {
    	ArrayList<NetworkNode> list = new ArrayList<NetworkNode>();
    	
        double averageDegreeSoFar = 0;
        
        list.addAll( uchicago.src.sim.network.NetworkFactory.createUnlinkedNetwork( noNodes, NetworkNode.class ) );
        
        // A mean at or above the node count cannot be reached, so it is capped at half, e.g. 10
        // nodes with 12 requested gives 5.
        if( averageDegree >= noNodes )
            averageDegree = noNodes / 2;
        
        while(averageDegreeSoFar < averageDegree) {            
            
            NetworkNode randomNode = list.get( Random.uniform.nextIntFromTo( 0, noNodes - 1 ) );
            
            // introduce neighbours if outdegree equal or bigger 2
            if( randomNode.getOutDegree() >= 2 ) {
            	// Links two distinct out-neighbours of the node with each other, closing a
            	// triangle.
            	randomNode.introduceNeighbors();
            }
            
            // create new connection to random node
            else{
            	// The link goes both ways, so each end gains one out-degree.
            	randomNode.meetRandom( list );
            }
            
            // The node leaves, and every edge in either direction is removed on both endpoints. It
            // rejoins with degree 0.
            if( Random.uniform.nextDouble() < leavingProb ) {
                for( NetworkNode n : (ArrayList<NetworkNode>) randomNode.getToNodes() ) {
                    randomNode.removeEdgesTo( n );
                    n.removeEdgesFrom( randomNode );
                }
                for( NetworkNode n : (ArrayList<NetworkNode>) randomNode.getFromNodes() ) {
                    randomNode.removeEdgesFrom( n );
                    n.removeEdgesTo( randomNode );
                }
            }
                        
            // Recomputed from scratch each step because leaving can lower the mean, e.g. 300
            // out-edges over 100 nodes gives 3.0.
            averageDegreeSoFar = 0;
            
            for( NetworkNode n : list )
                averageDegreeSoFar += n.getOutDegree();
            
            averageDegreeSoFar /= noNodes;
            
        }
        
        return list;
    }
    
    /*
     * ODRA networks
     */
    protected static final int NONE_HOUSE_STANDING_ALONE = -1;
    /**
     * Every builder below passes its template through removeNegativeValues. These codes must
     * therefore stay negative and apart from house numbers, which start at 1.
     */
    protected static final int ADDRESS_UNKNOWN = -2;
    protected static final int WARSZAWA = -11;
    protected static final int LEGNICA = -12;
    protected static final int PROCHOWICE = -13;
    protected static final int MOTYCZYN = -14;
    protected static final int LUBIN = -15;
    protected static final int LUBIAZ = -16;
    protected static final int LISOWICE = -17;
    protected static final int ROGOW_LEGNICKI = -18;
    protected static final int KAWICE = -19;
    protected static final int WROCLAW_CITY = -20;
    protected static final int GOLANKA_DOLNA_AND_ROSOCHATA = -21;
    protected static final int BRODNO = -22;
    protected static final int MALCZYCE = -23;
    protected static final int KWIATKOWICE = -24;
    protected static final int BRENNIK = -25;
    protected static final int KUNICE = -26;
    
    /**
     * Neighbours of each house. The references to the houses are 1 indexed;
     * the negative constants above mark houses without neighbours or
     * neighbours living outside of the neighbourhood.
     */
    static final int[][] ODRA_NEIGHBOURHOOD_NETWORK = {
//	house 1
	{72, 37, 101, 50, 12, 79},
//	house 2
	{NONE_HOUSE_STANDING_ALONE},
//	house 3
	{40, 86, 24, 87, 30},
//	house 4
	{19},
//	house 5
	{20, 78, 111, 81, 22},
//	house 6
	{LEGNICA},
//	house 7
	{LEGNICA},
//	house 8
	{9, 97, 79, 33},
//	house 9
	{8, 97, 79, 33},
//	house 10
	{17, 109, 52, 42},
//	house 11
	{PROCHOWICE},
//	house 12
	{72, 101, 50, 79, 73, 94, 97, 1, 8, 9},
//	house 13
	{36},
//	house 14
	{LEGNICA},
//	house 15
	{PROCHOWICE},
//	house 16
	{65, 54},
//	house 17
	{89, 10, 100, 52},
//	house 18
	{MOTYCZYN},
//	house 19
	{4},
//	house 20
	{5, 78, 111, 110, 81, 22},
//	house 21
	{PROCHOWICE},
//	house 22
	{81, 5, 20, 111, 110, 78, 19},
//	house 23
	{LUBIN},
//	house 24
	{86, 40, 101, 37, 3},
//	house 25
	{74},
//	house 26
	{LEGNICA},
//	house 27
	{LEGNICA},
//	house 28
	{56},
//	house 29
	{33, 55, 97},
//	house 30
	{3, 87, 40},
//	house 31
	{92, 93},
//	house 32
	{LUBIAZ},
//	house 33
	{8, 9, 29, 97, 55},
//	house 34
	{LEGNICA},
//	house 35
	{PROCHOWICE},
//	house 36
	{13},
//	house 37
	{50, 53, 86, 24, 101, 1},
//	house 38
	{},
//	house 39
	{LISOWICE},
//	house 40
	{86, 24, 3, 87, 30},
//	house 41
	{ROGOW_LEGNICKI},
//	house 42
	{52, 109, 10, 71},
//	house 43
	{},
//	house 44
	{LEGNICA},
//	house 45
	{},
//	house 46
	{},
//	house 47
	{ROGOW_LEGNICKI},
//	house 48
	{LEGNICA},
//	house 49
	{KAWICE},
//	house 50
	{72, 101, 53, 79, 73, 94, 12, 97, 8, 9},
//	house 51
	{WROCLAW_CITY},
//	house 52
	{42, 109, 10, 17},
//	house 53
	{72, 101, 50, 79, 73, 94, 12, 97, 1, 8, 9},
//	house 54
	{16, 65},
//	house 55
	{73, 94, 97, 33, 29},
//	house 56
	{28},
//	house 57
	{LEGNICA},
//	house 58
	{ADDRESS_UNKNOWN},
//	house 59
	{LUBIN},
//	house 60
	{PROCHOWICE},
//	house 61
	{},
//	house 62
	{92, 93},
//	house 63
	{WROCLAW_CITY},
//	house 64
	{WROCLAW_CITY},
//	house 65
	{16, 89, 54, 100},
//	house 66
	{ADDRESS_UNKNOWN},
//	house 67
	{ADDRESS_UNKNOWN},
//	house 68
	{ADDRESS_UNKNOWN},
//	house 69
	{},
//	house 70
	{GOLANKA_DOLNA_AND_ROSOCHATA},
//	house 71
	{114, 115, 116, 109, 42},
//	house 72
	{50, 53, 73, 94, 1},
//	house 73
	{94, 97, 55, 50, 53, 12, 79},
//	house 74
	{25},
//	house 75
	{BRODNO},
//	house 76
	{KAWICE},
//	house 77
	{MALCZYCE},
//	house 78
	{22, 5, 20, 81, 111, 110},
//	house 79
	{72, 101, 50, 73, 94, 12, 9, 8, 97, 1},
//	house 80
	{LEGNICA},
//	house 81
	{22, 5, 20, 111, 110, 78},
//	house 82
	{LEGNICA},
//	house 83
	{WROCLAW_CITY},
//	house 84
	{WROCLAW_CITY},
//	house 85
	{WARSZAWA},
//	house 86
	{24, 40, 101, 37, 3},
//	house 87
	{40, 3, 30},
//	house 88
	{KWIATKOWICE},
//	house 89
	{65, 17, 100},
//	house 90
	{ROGOW_LEGNICKI},
//	house 91
	{PROCHOWICE},
//	house 92
	{62, 31, 93},
//	house 93
	{62, 31, 92},
//	house 94
	{73, 97, 55, 50, 53, 12, 79},
//	house 95
	{ROGOW_LEGNICKI},
//	house 96
	{WROCLAW_CITY},
//	house 97
	{50, 53, 12, 79, 8, 9, 33, 29, 55, 73, 94, 97},
//	house 98
	{BRENNIK},
//	house 99
	{ROGOW_LEGNICKI},
//	house 100
	{65, 89, 17},
//	house 101
	{53, 79, 37, 86, 24, 1},
//	house 102
	{ROGOW_LEGNICKI},
//	house 103
	{},
//	house 104
	{},
//	house 105
	{},
//	house 106
	{WARSZAWA},
//	house 107
	{KUNICE},
//	house 108
	{LEGNICA},
//	house 109
	{114, 115, 116, 71},
//	house 110
	{22, 5, 20, 81, 78, 111},
//	house 111
	{22, 5, 20, 81, 78, 110},
//	house 112
	{LUBIN},
//	house 113
	{LUBIAZ},
//	house 114
	{115, 116, 109, 71},
//	house 115
	{114, 116, 109, 71},
//	house 116
	{114, 115, 109, 71}
	};
    
    /**
     * Family relations between the households. The references are 1 indexed.
     */
    static final int[][] ODRA_FAMILY_NETWORK  = {
//	Family 1
	{}, 
//	Family 2
	{}, 
//	Family 3
	{20}, 
//	Family 4
	{}, 
//	Family 5
	{50}, 
//	Family 6
	{}, 
//	Family 7
	{}, 
//	Family 8
	{9}, 
//	Family 9
	{8}, 
//	Family 10
	{}, 
//	Family 11
	{}, 
//	Family 12
	{112}, 
//	Family 13
	{}, 
//	Family 14
	{56, 21}, 
//	Family 15
	{}, 
//	Family 16
	{68}, 
//	Family 17
	{}, 
//	Family 18
	{}, 
//	Family 19
	{}, 
//	Family 20
	{3}, 
//	Family 21
	{56, 14}, 
//	Family 22
	{79}, 
//	Family 23
	{}, 
//	Family 24
	{86}, 
//	Family 25
	{90}, 
//	Family 26
	{}, 
//	Family 27
	{}, 
//	Family 28
	{94, 95, 29}, 
//	Family 29
	{28, 94, 95}, 
//	Family 30
	{}, 
//	Family 31
	{32}, 
//	Family 32
	{31}, 
//	Family 33
	{99}, 
//	Family 34
	{}, 
//	Family 35
	{102}, 
//	Family 36
	{}, 
//	Family 37
	{107}, 
//	Family 38
	{}, 
//	Family 39
	{}, 
//	Family 40
	{}, 
//	Family 41
	{42, 55}, 
//	Family 42
	{41}, 
//	Family 43
	{}, 
//	Family 44
	{88}, 
//	Family 45
	{}, 
//	Family 46
	{}, 
//	Family 47
	{}, 
//	Family 48
	{}, 
//	Family 49
	{}, 
//	Family 50
	{5}, 
//	Family 51
	{}, 
//	Family 52
	{}, 
//	Family 53
	{74}, 
//	Family 54
	{}, 
//	Family 55
	{41}, 
//	Family 56
	{14, 21}, 
//	Family 57
	{}, 
//	Family 58
	{}, 
//	Family 59
	{}, 
//	Family 60
	{87, 108}, 
//	Family 61
	{}, 
//	Family 62
	{}, 
//	Family 63
	{}, 
//	Family 64
	{}, 
//	Family 65
	{}, 
//	Family 66
	{}, 
//	Family 67
	{68}, 
//	Family 68
	{67, 16}, 
//	Family 69
	{}, 
//	Family 70
	{}, 
//	Family 71
	{}, 
//	Family 72
	{}, 
//	Family 73
	{}, 
//	Family 74
	{75, 53}, 
//	Family 75
	{74}, 
//	Family 76
	{}, 
//	Family 77
	{}, 
//	Family 78
	{}, 
//	Family 79
	{22}, 
//	Family 80
	{}, 
//	Family 81
	{}, 
//	Family 82
	{}, 
//	Family 83
	{}, 
//	Family 84
	{}, 
//	Family 85
	{}, 
//	Family 86
	{24}, 
//	Family 87
	{60, 108}, 
//	Family 88
	{44}, 
//	Family 89
	{}, 
//	Family 90
	{91, 25}, 
//	Family 91
	{90}, 
//	Family 92
	{93}, 
//	Family 93
	{92}, 
//	Family 94
	{28, 95, 29}, 
//	Family 95
	{28, 94, 29}, 
//	Family 96
	{}, 
//	Family 97
	{}, 
//	Family 98
	{}, 
//	Family 99
	{33}, 
//	Family 100
	{}, 
//	Family 101
	{}, 
//	Family 102
	{35}, 
//	Family 103
	{}, 
//	Family 104
	{}, 
//	Family 105
	{}, 
//	Family 106
	{}, 
//	Family 107
	{37}, 
//	Family 108
	{60, 87}, 
//	Family 109
	{}, 
//	Family 110
	{}, 
//	Family 111
	{}, 
//	Family 112
	{12}, 
//	Family 113
	{}, 
//	Family 114
	{}, 
//	Family 115
	{}, 
//	Family 116
	{}, 
    
};
    
    /**
     * Copy of the neighbourhood network with zero based references.
     */
    protected static int[][] getOdraNeighbourhoodNetwork() {	
	// Copies row by row so the static table stays unchanged even if the conversion edits its
	// argument in place.
	int[][] network = new int[ODRA_NEIGHBOURHOOD_NETWORK.length][];
	
	for (int i = 0; i < network.length; i++) {
	    network[i] = new int[ODRA_NEIGHBOURHOOD_NETWORK[i].length];
	    for (int j = 0; j < ODRA_NEIGHBOURHOOD_NETWORK[i].length; j++) {
		network[i][j] = ODRA_NEIGHBOURHOOD_NETWORK[i][j];
	    }
	}
	
	// Row i is house i+1 by position, so only the stored references are one based.
	return NetworkUtilities.convertOneIndexedToZeroIndexed(network);
    }
    
    /**
     * Copy of the family network with zero based references, made transitive.
     */
    protected static int[][] getOdraFamilyNetwork() {
	// Same deep copy as for the neighbourhood table, for the same reason.
	int[][] network = new int[ODRA_FAMILY_NETWORK.length][];
	
	for (int i = 0; i < network.length; i++) {
	    network[i] = new int[ODRA_FAMILY_NETWORK[i].length];
	    for (int j = 0; j < ODRA_FAMILY_NETWORK[i].length; j++) {
		network[i][j] = ODRA_FAMILY_NETWORK[i][j];
	    }
	}
	
	// Indices are converted before transitivity is applied, so ensureTransitivity sees zero-based
	// references.
	return NetworkUtilities.ensureTransitivity(NetworkUtilities.convertOneIndexedToZeroIndexed(network));
    }
    
    /**
     * @param noNodes Number of nodes
     * @param randomRewiringProportion Determines the amount of edges that are
     * randomly rewired
     */
    public static List createTrimmedOdraNetwork(int noNodes, double randomRewiringProportion) {
	// Merges neighbourhood and family links and strips the outside-place codes before trimming.
	// createOdraNetwork is the same without the trim.
	int[][] completeNetwork = NetworkUtilities.trimNetwork(NetworkUtilities.removeNegativeValues(
		NetworkUtilities.mergeNetworks(getOdraNeighbourhoodNetwork(), getOdraFamilyNetwork())));
	
	// Both templates have 116 rows, one per house, whatever noNodes is.
	return NetworkUtilities.createNetworkFromTemplate(noNodes, completeNetwork, randomRewiringProportion);
    }
    
    /**
     * @param noNodes Number of nodes
     * @param randomRewiringProportion Determines the amount of edges that are
     * randomly rewired
     */
    public static List createOdraNetwork(int noNodes, double randomRewiringProportion) {
	int[][] completeNetwork = NetworkUtilities.removeNegativeValues(
		NetworkUtilities.mergeNetworks(getOdraNeighbourhoodNetwork(), getOdraFamilyNetwork()));
	
	return NetworkUtilities.createNetworkFromTemplate(noNodes, completeNetwork, randomRewiringProportion);
    }
    
    /**
     * @param noNodes Number of nodes
     * @param randomRewiringProportion Determines the amount of edges that are
     * randomly rewired
     */
    public static List createOdraFamilyNetwork(int noNodes, double randomRewiringProportion) {
	// The family template is used untrimmed, unlike the neighbourhood one.
	return NetworkUtilities.createNetworkFromTemplate(noNodes, NetworkUtilities.removeNegativeValues(getOdraFamilyNetwork()), randomRewiringProportion);
    }
    
    /**
     * @param noNodes Number of nodes
     * @param randomRewiringProportion Determines the amount of edges that are
     * randomly rewired
     */
    public static List createOdraNeighbourhoodNetwork(int noNodes, double randomRewiringProportion) {
	// The neighbourhood template is trimmed after its negative codes are stripped.
	return NetworkUtilities.createNetworkFromTemplate(noNodes, 
		NetworkUtilities.trimNetwork(NetworkUtilities.removeNegativeValues(getOdraNeighbourhoodNetwork())), randomRewiringProportion);
    }

}
