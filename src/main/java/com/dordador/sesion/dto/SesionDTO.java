/*
 * Holds what a page needs about the logged-in user for one request: the user, the modules and
 * pages of their profile, the current module and page, the server date, an alert count and the
 * action codes granted on the page. Sesion.getSesion fills it, and the views read it through the
 * getters. Each Desactiva getter turns one action code into a disable flag for a control,
 * returning true when that code is absent from acciones.
 */
package com.dordador.sesion.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SesionDTO implements Serializable {

    private UsuarioSesionDTO usuario;
    private List<ModuloSesionDTO> modulos;
    private List<PaginaSesionDTO> paginas;
    private String modulo;
    private String idModulo;
    /**
     * Action codes allowed on the current page, as returned by SesionDAO.selectAccion.
     */
    private List<String> acciones;
    private PaginaSesionDTO pagina;
    /**
     * Date text taken from Conexion.getFecha, empty until Sesion sets it.
     */
    private String fecha;
    /**
     * Any positive count switches the style to "alerta" and makes the alert indicator visible,
     * while zero gives "vacio" and hides it.
     */
    private int alertas;

    public String getAlertaEstilo() {
        return alertas > 0 ? "alerta" : "vacio";
    }

    public boolean isAlertasVisible() {
        return alertas > 0;
    }

    /**
     * Every object field starts non-null so that views and isPermitido work before Sesion fills
     * the object, and alertas starts at 0.
     */
    public SesionDTO() {
        usuario = new UsuarioSesionDTO();
        modulos = new ArrayList<>();
        modulo = "";
        idModulo = "";
        paginas = new ArrayList<>();
        pagina = new PaginaSesionDTO();
        acciones = new ArrayList<>();
        fecha = "";
    }

    /**
     * Matches exactly, including case, so "Guarda" does not grant "GUARDA". With the default empty
     * list every action is denied and every Desactiva getter returns true.
     */
    public boolean isPermitido(String aLaAccion) {
        return acciones.contains(aLaAccion);
    }

    public boolean isDesactivaActualiza() {
        return !isPermitido("ACTUALIZA");
    }

    public boolean isDesactivaBusca() {
        return !isPermitido("BUSCA");
    }

    public boolean isDesactivaElimina() {
        return !isPermitido("ELIMINA");
    }

    public boolean isDesactivaGuarda() {
        return !isPermitido("GUARDA");
    }

    public boolean isDesactivaNuevo() {
        return !isPermitido("NUEVO");
    }

    public boolean isDesactivaSerie() {
        return !isPermitido("SERIE");
    }

    public boolean isDesactivaEntrada() {
        return !isPermitido("ENTRADA");
    }

    public boolean isDesactivaSalida() {
        return !isPermitido("SALIDA");
    }

    public boolean isDesactivaAjuste() {
        return !isPermitido("AJUSTE");
    }

    public boolean isDesactivaInicializa() {
        return !isPermitido("INICIALIZA");
    }

    public boolean isDesactivaCredito() {
        return !isPermitido("CREDITO");
    }

    public String getIdModulo() {
        return idModulo;
    }

    public void setIdModulo(String idModulo) {
        this.idModulo = idModulo;
    }

    public String getModulo() {
        return modulo;
    }

    public void setModulo(String modulo) {
        this.modulo = modulo;
    }

    public List<ModuloSesionDTO> getModulos() {
        return modulos;
    }

    public void setModulos(List<ModuloSesionDTO> modulos) {
        this.modulos = modulos;
    }

    public List<PaginaSesionDTO> getPaginas() {
        return paginas;
    }

    public void setPaginas(List<PaginaSesionDTO> paginas) {
        this.paginas = paginas;
    }

    public UsuarioSesionDTO getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioSesionDTO usuario) {
        this.usuario = usuario;
    }

    public PaginaSesionDTO getPagina() {
        return pagina;
    }

    public void setPagina(PaginaSesionDTO pagina) {
        this.pagina = pagina;
    }

    public List<String> getAcciones() {
        return acciones;
    }

    /**
     * isPermitido calls contains on this list directly, so it must not be set to null.
     */
    public void setAcciones(List<String> acciones) {
        this.acciones = acciones;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public int getAlertas() {
        return alertas;
    }

    public void setAlertas(int alertas) {
        this.alertas = alertas;
    }

}
