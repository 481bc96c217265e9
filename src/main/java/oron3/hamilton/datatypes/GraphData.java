/*
 * Database row holding a graph serialized as JSON, keyed by a graph id that the caller supplies.
 */
package oron3.hamilton.datatypes;

import oron3.hamilton.genericdb.DataField;
import oron3.hamilton.genericdb.DataTypeClass;

@DataTypeClass
public class GraphData{

    @DataField(isKey = true)
    public int graphId;

    @DataField
    public String graphJson;

    public GraphData(){}

    public GraphData(String graphJson, int graphId){
        this.graphJson = graphJson;
        this.graphId = graphId;
    }
}
