/*
 * Table model built from given rows and column names in which isCellEditable returns false for
 * every cell, so a table using it stays read-only.
 */
import javax.swing.table.DefaultTableModel;

class NonEditableTableModel extends DefaultTableModel
{
    private final RPCInfo owner;


    NonEditableTableModel(RPCInfo owner, Object[][] cells, Object[] colnames)
    {
        super(cells,colnames);
        this.owner = owner;
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }
}
