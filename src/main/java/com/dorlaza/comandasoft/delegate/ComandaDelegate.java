/*
 * Serves the order (comanda) flow through nine DAOs, with each method forwarding to one DAO call
 * with the caller's SQLiteDatabase and returning its result. Pricing takes two steps: getTipoMesa
 * gives a table's price group, which getPrecioArticulo then takes as idTipoMesa to price an
 * article for that table. Only removeComanda does more than forward, deleting an order's articles
 * and then the order itself. Whether the database comes first or last follows each DAO's signature
 * and varies between methods.
 */
package com.dorlaza.comandasoft.delegate;

import android.database.sqlite.SQLiteDatabase;

import com.dorlaza.comandasoft.dao.ArticuloDAO;
import com.dorlaza.comandasoft.dao.ComandaArticuloDAO;
import com.dorlaza.comandasoft.dao.ComandaCorteDAO;
import com.dorlaza.comandasoft.dao.ComandaDAO;
import com.dorlaza.comandasoft.dao.ComandaPagoDAO;
import com.dorlaza.comandasoft.dao.ConfiguracionDAO;
import com.dorlaza.comandasoft.dao.MenuDAO;
import com.dorlaza.comandasoft.dao.MesaDAO;
import com.dorlaza.comandasoft.dao.PrecioVentaDAO;
import com.dorlaza.comandasoft.dto.ArticuloDTO;
import com.dorlaza.comandasoft.dto.ComandaArticuloDTO;
import com.dorlaza.comandasoft.dto.ComandaCorteDTO;
import com.dorlaza.comandasoft.dto.ComandaDTO;
import com.dorlaza.comandasoft.dto.MenuDTO;
import com.dorlaza.comandasoft.dto.MesaDTO;

import java.util.List;

public class ComandaDelegate {

    private MesaDAO mesaDAO;
    private MenuDAO menuDAO;
    private ComandaDAO comandaDAO;
    private ArticuloDAO articuloDAO;
    private ComandaPagoDAO comandaPagoDAO;
    private PrecioVentaDAO precioVentaDAO;
    private ComandaCorteDAO comandaCorteDAO;
    private ConfiguracionDAO configuracionDAO;
    private ComandaArticuloDAO comandaArticuloDAO;


    public ComandaDelegate() {
        mesaDAO = new MesaDAO();
        menuDAO = new MenuDAO();
        comandaDAO = new ComandaDAO();
        articuloDAO = new ArticuloDAO();
        comandaPagoDAO = new ComandaPagoDAO();
        precioVentaDAO = new PrecioVentaDAO();
        comandaCorteDAO = new ComandaCorteDAO();
        configuracionDAO = new ConfiguracionDAO();
        comandaArticuloDAO = new ComandaArticuloDAO();
    }

    public String getPropiedad(SQLiteDatabase db, String idPropiedad) {
        return configuracionDAO.selectPropiedad(db, idPropiedad);
    }

    public ComandaDTO estatusMesa(String idMesa, SQLiteDatabase db) {
        return comandaDAO.estatusMesa( idMesa, db );
    }

    public List<ComandaArticuloDTO> getPedidoTotal(String idComanda, SQLiteDatabase db) {
        return comandaArticuloDAO.selectPedidos(db, idComanda);
    }

    /**
     * Returns the price group id of the table's type, not the type id; an unknown table, or a type
     * with no tipo_mesa row, gives the empty string.
     */
    public String getTipoMesa(String idMesa, SQLiteDatabase db) {
        return mesaDAO.selectTipoMesa( idMesa, db );
    }

    public List<MenuDTO> getMenu( String activo, SQLiteDatabase db ) {
        return menuDAO.selectMenu( activo, db );
    }

    public String getIdCorte(SQLiteDatabase db) {
        return comandaCorteDAO.selectIdCorte(db);
    }

    public List<ArticuloDTO> getMenuArticulo( String idCategoria, SQLiteDatabase db ) {
        return menuDAO.selectMenuArticulo( db, idCategoria );
    }

    public String getNombreArticulo(SQLiteDatabase db, String idArticulo) {
        return articuloDAO.selectNombreArticulo( db, idArticulo );
    }

    /**
     * An unknown id gives the empty string.
     */
    public String getNombreMesa(String idMesa, SQLiteDatabase db) {
        return mesaDAO.selectNombreMesa( idMesa, db );
    }

    /**
     * idTipoMesa must be a price group id, such as the value from getTipoMesa; an article with no
     * price for that group yields 0.
     */
    public float getPrecioArticulo(SQLiteDatabase db, String idArticulo, String idTipoMesa) {
        return precioVentaDAO.selectPrecioArticulo( db, idArticulo, idTipoMesa );
    }

    public float getTotalVentaEfectivo(SQLiteDatabase db, String strIdCorte) {
        return comandaPagoDAO.selectTotalDia(db, strIdCorte, "1");
    }

    public float getTotalCuenta(SQLiteDatabase db, String idComanda) {
        return comandaDAO.selectTotalPago(db, idComanda);
    }

    public float getTotalComanda(String idComanda, SQLiteDatabase db) {
        return comandaDAO.selectTotalComanda(idComanda, db);
    }

    /**
     * Tables come back sorted by their orden column.
     */
    public List<MesaDTO> getMesas( SQLiteDatabase db) {
        return  mesaDAO.selectMesas( db );
    }

    public ComandaArticuloDTO getComandaArticulo( ComandaArticuloDTO comandaArticuloDTO, SQLiteDatabase db ) {
        return comandaArticuloDAO.selectComandaArticulo( comandaArticuloDTO, db);
    }

    public int getCantidadArticulo( String idArticulo, SQLiteDatabase db) {
        return comandaArticuloDAO.selectCantidadArticulo( idArticulo, db );
    }

    public boolean isPedido(String idComanda, SQLiteDatabase db) {
        return comandaArticuloDAO.isPedido( idComanda, db );
    }

    public boolean setComandaCorte( SQLiteDatabase db, ComandaCorteDTO comandaCorte ) {
        return comandaCorteDAO.insertCorte( db, comandaCorte );
    }

    public boolean setComanda(SQLiteDatabase db, ComandaDTO comandaDTO) {
        return comandaDAO.insertComanda( db, comandaDTO );
    }

    public int setPedido( SQLiteDatabase db, ComandaArticuloDTO comandaArticulo ) {
        return comandaArticuloDAO.insertPedido( db, comandaArticulo);
    }

    /**
     * Returns false when no table has idMesaActual, since the update then changes zero rows.
     */
    public boolean setNombreMesa( String idMesaActual, String nombreMesa, SQLiteDatabase db ) {
        return mesaDAO.updateNombreMesa( idMesaActual, nombreMesa, db);
    }

    public boolean updateComandaArticulo( SQLiteDatabase db, ComandaArticuloDTO comanda) {
        return comandaArticuloDAO.updateComandaArticulo( db, comanda );
    }

    /**
     * Nothing is returned, so the caller cannot tell whether the total was stored.
     */
    public void updateTotalComanda(SQLiteDatabase db, String strIdComanda, float totalComanda) {
        comandaDAO.updateTotalComanda( db, strIdComanda, totalComanda );
    }

    /**
     * Both removals run into locals before the &&, so the order removal runs even if the article
     * removal fails. Articles go first, then the order, with fin passed through. The result is
     * true only when both succeed; for example, articles removed but order kept gives false, with
     * the article rows already gone.
     */
    public boolean removeComanda(SQLiteDatabase db, String idComanda, String fin ) {
        boolean isRemoveComandaArticulo = comandaArticuloDAO.removeComandaArticulo( db, idComanda );
        boolean isRemoveComanda = comandaDAO.removeComanda( db, idComanda, fin );
        return isRemoveComanda && isRemoveComandaArticulo;
    }
}
