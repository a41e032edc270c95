/*
 * Runs the access-monitoring window: one tab shows up to 27 access locations as coloured status
 * labels with optional release buttons, another shows details and a photo of the selected access,
 * and a table above lists the most recent accesses. The constructor builds the components, fills
 * the table setup and the location slots from LocalAcessoDao, then starts ThreadListening and
 * ThreadLocalAcesso, handing both this window and the shared mapLocalTime. Slot index i is the
 * common key: it picks the label, the button, the LocalAcesso in mapLbl2LocaisAcesso and the value
 * stored for that location's IP. Status changes and new accesses enter through synchronized
 * methods, and a release click sends a relay command for the matching location.
 */
package br.com.belnolia.gui;

import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.mdc4ip.comandos.EnviaComandoACI;
import br.com.belnolia.model.Acesso;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.threads.ThreadContaPessoas;
import br.com.belnolia.threads.ThreadListening;
import br.com.belnolia.threads.ThreadLocalAcesso;
import br.com.belnolia.utils.Utils;

import images.Images;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.joda.time.DateTime;

/**
 * <p>
 * Titulo: Controle de Acesso - TouchAccess</p>
 * <p>
 * Descricao: Monitoramento do sistema de acesso.</p>
 */
public class MainWindow extends javax.swing.JFrame implements ActionListener {

    /**
     * Slot i is filled from position i of the DAO list, so the list may hold at most 27 locations,
     * one per label.
     */
    private JLabel[] locaisDeAcesso = new JLabel[27];          // Label para as status dos locais de acesso
    /**
     * Parallel to locaisDeAcesso: button i sits to the right of label i and acts on the same
     * location.
     */
    private final JButton[] locaisDeAcessobtn = new JButton[27];              // botoes para os locais de acesso
    /**
     * Kept in step with the table model row by row, so row n of the table is element n of this
     * list; rowSelected relies on that to find the Acesso behind a clicked row.
     */
    private final LinkedList<Acesso> listAcessos = new LinkedList<>();          // fila dos acessos
    /**
     * Keys are slot indexes 0 to n-1, where n is the number of locations read at startup.
     */
    private final Map<Integer, LocalAcesso> mapLbl2LocaisAcesso = new HashMap<>();  // mapa link label com o local do acesso
    /**
     * Reverse lookup used by the online/offline setters to turn an IP into a slot index; if two
     * locations share an IP, the later slot wins because put overwrites.
     */
    private final Map<String, Integer> mapIp2LocaisAcesso = new HashMap<>();  // mapa link ip com a label para mudar as cores quando tiver on ou off line
    private final ThreadListening tListening;
    private final ThreadLocalAcesso tLocalAcesso;
    /**
     * Only handed to the two background threads; this class itself never reads or writes it, and
     * the concurrent map lets both threads use it at once.
     */
    private final Map<String, DateTime> mapLocalTime = new ConcurrentHashMap<>();  // mapa do local de acesso com o time
    /**
     * Maximum number of rows kept in the access table; with the default of 20, the 21st access
     * pushes out the oldest one.
     */
    private final int lenghtBufferTableAcesso = Utils.getPropertiesInt("monitoramento.buffer.acessos", 20);
    /**
     * Single worker thread, used only for the periodic people count started in the constructor.
     */
    private final ScheduledExecutorService scheduleExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Button per slot index, searched by actionPerformed to find which location a click belongs
     * to.
     */
    private final Map<Integer,JButton> mapIndiceJButtonLocaisAcesso = new HashMap<>();

    /**
     * This looks up the slot for the location's IP and marks it red, and it disables the release
     * button. It is synchronized with the other updates of this window. IPs that belong to no
     * configured location are ignored.
     */
    public synchronized void setLocalAcessoOffLine(String ip) {
       
        // Retorna o indice da label do local de acesso
        Integer indice = mapIp2LocaisAcesso.get(ip);
        // A null index means the IP is not one of the configured locations, so nothing changes.
        if (indice != null) {
            // Mudando a cor para off line
            locaisDeAcesso[indice].setBackground(java.awt.Color.red);
            // Disabling the button keeps an operator from sending a release to a location marked
            // offline.
            locaisDeAcessobtn[indice].setEnabled(false);
        }
    }

    /**
     * Mirror of setLocalAcessoOffLine: looks up the slot for the IP, paints it green (51, 251, 51)
     * and enables its release button; unknown IPs are ignored, and it is synchronized like the
     * other updates.
     */
    public synchronized void setLocalAcessoOnLine(String ip) {
        // Retorna o indice da label do local de acesso
        Integer indice = mapIp2LocaisAcesso.get(ip);
        // Null means the IP belongs to no configured slot.
        if (indice != null) {
            // Mudando a cor para on line
            locaisDeAcesso[indice].setBackground(new java.awt.Color(51, 251, 51));
            // Re-enabling only affects visible buttons; when releasing is not allowed the button
            // stays hidden.
            locaisDeAcessobtn[indice].setEnabled(true);
        }
    }

    /**
     * Adiciona o acesso na lista de acessos, limitando o tamanho da lista para
     * tamanho maximo do Buffer Table.
     *
     * @param acesso - Eventos do acesso realizado.
     */
    public synchronized void addAcesso(Acesso acesso) {
        // Six cells, in the same order as the columns declared in initTable.
        Object[] vetorAcessos = new Object[6];
        // A blank or missing code falls back to the card code, e.g. a code of "  " trims to length
        // 0, so the card code fills the first column instead.
        if (acesso.getCodigo() == null || acesso.getCodigo().trim().length() == 0) {
            vetorAcessos[0] = acesso.getCodCartao();
        } else {
            // When a code is present it wins and the card code is not shown.
            vetorAcessos[0] = acesso.getCodigo();
        }
        vetorAcessos[1] = acesso.getNome();
        vetorAcessos[2] = acesso.getCpf();
        // Columns 3 to 5 take the raw values; column 4 is the one ColorRenderer checks to paint
        // refused rows red.
        vetorAcessos[3] = acesso.getLocalAcesso();
        vetorAcessos[4] = acesso.getLiberado();
        vetorAcessos[5] = acesso.getMotivoBloqueio();

        // Cast holds because initTable installs a DefaultTableModel subclass.
        DefaultTableModel model = (DefaultTableModel) jTblAcesso.getModel();

        // Pega o tamanho da tabela e mantem sempre o limite definido.
        if (listAcessos.size() == lenghtBufferTableAcesso) {
            // List and model lose their first element together so list index and table row stay
            // aligned.
            listAcessos.removeFirst();
            model.removeRow(0);
        }

        /**
         * Adicionando na fila.
         */
        listAcessos.addLast(acesso);
        // Appended after the trim, so the new access is always the last row.
        model.addRow(vetorAcessos);

        // Printed to standard output for every access.
        System.out.println("Liberado: " + acesso.getLiberado());

        // With the auto-select box ticked, selecting the new last row fires the selection
        // listener, which shows the new access in the details panel.
        if (jChkRolagem.isSelected()) {
            // Row count minus one is the index of the row just added.
            jTblAcesso.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
        }
    }

    /**
     * Inicializando Table de acessos.
     */
    private void initTable() {
        // Order must match the six cells built in addAcesso; "Liberado" is also the name
        // ColorRenderer looks up.
        String[] columns = {"Codigo", "Nome", "CPF", "Local de Acesso", "Liberado", "Motivo"};
        // Single selection, so the listener always deals with one row at a time.
        jTblAcesso.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTblAcesso.getColumnModel().setColumnSelectionAllowed(false);
        // The anonymous model forbids editing every cell, so operators can only view and select
        // rows.
        jTblAcesso.setModel(new javax.swing.table.DefaultTableModel(columns, 0) {
            @Override
            public boolean isCellEditable(int row, int col) {
                // Returning false for all cells keeps the table contents as written by addAcesso.
                return false;
            }
        });

        // Pintando a tabela
        ColorRenderer cr = new ColorRenderer("Liberado");
        // One shared renderer for every column, so a whole row turns red, not just its Liberado
        // cell.
        for (int i = 0; i < jTblAcesso.getColumnCount(); i++) {
            jTblAcesso.getColumn(jTblAcesso.getColumnName(i)).setCellRenderer(cr);
        }

        // Selection changes drive the details panel through rowSelected.
        jTblAcesso.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent event) {
                // Ignora ajustes e selecao vazia
                if (event.getValueIsAdjusting() || jTblAcesso.getSelectedRow() < 0) {
                    return;
                }
                // The view row index is used directly as the index into listAcessos; this holds
                // while the table stays unsorted and unfiltered.
                rowSelected(jTblAcesso.getSelectedRow());
            }
        });
        // Preferred widths in pixels for columns 0 to 5, matching the column order above.
        jTblAcesso.getColumnModel().getColumn(0).setPreferredWidth(50);
        jTblAcesso.getColumnModel().getColumn(1).setPreferredWidth(175);
        jTblAcesso.getColumnModel().getColumn(2).setPreferredWidth(80);
        jTblAcesso.getColumnModel().getColumn(3).setPreferredWidth(140);
        jTblAcesso.getColumnModel().getColumn(4).setPreferredWidth(60);
        jTblAcesso.getColumnModel().getColumn(5).setPreferredWidth(245);

    }

    /**
     * Selecionando uma acesso na lista para mostrar foto e informacoes do
     * monitorado.
     *
     * @param row - linha selecionada.
     */
    private void rowSelected(int row) {
        // Retorna e popula os dados do acesso selecionado.
        Acesso acesso = listAcessos.get(row);
        // Each text field is overwritten on every selection, so no field keeps data from the
        // previous row.
        jTxtCPF.setText(acesso.getCpf());
        jTxtNome.setText(acesso.getNome());
        jTxtEmpresa.setText(acesso.getEmpresa());
        jTxtCodigo.setText(acesso.getCodigo());
        jTxtHora.setText(acesso.getDataHora());
        jTxtLocalAcesso.setText(acesso.getLocalAcesso());

        // The photo is raw bytes from the Acesso; Utils.bmpToImage turns them into an Image.
        byte[] foto = acesso.getFoto();
        if (foto != null) {
            Image img = Utils.bmpToImage(foto);
            // Scaled to the label's current size, so the image fills the photo box; SCALE_DEFAULT
            // lets AWT pick the scaling method.
            jLblFoto.setIcon(new ImageIcon(img.getScaledInstance(
                    jLblFoto.getWidth(),
                    jLblFoto.getHeight(),
                    java.awt.Image.SCALE_DEFAULT)));
        } else {
            // Clearing the icon stops the previous person's photo from staying on screen for an
            // access without a photo.
            jLblFoto.setIcon(null);
        }
    }

    /**
     * Returns the map's values view, which reflects the locations loaded by initLocaisAcesso.
     */
    public Collection<LocalAcesso> getLocaisAcesso() {
        return mapLbl2LocaisAcesso.values();
    }

    /**
     * Exposes the location-monitoring thread started in the constructor.
     */
    public ThreadLocalAcesso getThreadLocalAcesso() {
        return tLocalAcesso;
    }

    /**
     * Creates new form MainWindow
     */
    public MainWindow() {

        // Components must exist before initTable and initLocaisAcesso touch them, so this call
        // comes first.
        initComponents();
        // Table setup runs before any thread starts, so the model and renderer are in place before
        // events arrive.
        initTable();
        // Slots and the IP map are filled before the threads start, so status lookups by IP find
        // their slots.
        initLocaisAcesso();

        // Starta a listening responsavel por receber os eventos.
        tListening = new ThreadListening(this, this.mapLocalTime);
        // Started right after creation; it receives this window and the shared time map.
        tListening.start();

        // Starta a thread que monitora os locais de acesso.
        tLocalAcesso = new ThreadLocalAcesso(this, this.mapLocalTime);
        // Gets the same time map instance as the listening thread, so both see the same entries.
        tLocalAcesso.start();

        // Maximizes the window, overriding the size set at the end of initComponents.
        this.setExtendedState(MainWindow.MAXIMIZED_BOTH);

        // Inicializando a conagem de condominos e visitantes.
        String contaPessoas = Utils.getProperties("conta.pessoas", "true");
        if (contaPessoas.equals("true")) {
            // First run after 1 second, then 5 seconds after each run finishes, because fixed
            // delay counts from the end of the previous run.
            scheduleExecutor.scheduleWithFixedDelay(new ThreadContaPessoas(this), 1, 5, TimeUnit.SECONDS);
            // The three count labels are shown only when counting is on and hidden otherwise.
            jLblCondominos.setVisible(true);
            jLblTotal.setVisible(true);
            jLblVisitantes.setVisible(true);
        } else {
            jLblCondominos.setVisible(false);
            jLblTotal.setVisible(false);
            jLblVisitantes.setVisible(false);
        }

    }

    /**
     * Binds the 27 designer labels and buttons into the arrays, hides them all, then shows and
     * fills one slot per location returned by LocalAcessoDao, in list order.
     */
    private void initLocaisAcesso() {

        // Index i maps to designer component i+1; the labels are laid out in three columns of
        // nine, so slot i sits in column i/9 and row i%9, e.g. slot 10 is jLblLocal11 at (350,
        // 50).
        locaisDeAcesso[0] = jLblLocal1;
        locaisDeAcesso[1] = jLblLocal2;
        locaisDeAcesso[2] = jLblLocal3;
        locaisDeAcesso[3] = jLblLocal4;
        locaisDeAcesso[4] = jLblLocal5;
        locaisDeAcesso[5] = jLblLocal6;
        locaisDeAcesso[6] = jLblLocal7;
        locaisDeAcesso[7] = jLblLocal8;
        locaisDeAcesso[8] = jLblLocal9;
        locaisDeAcesso[9] = jLblLocal10;
        locaisDeAcesso[10] = jLblLocal11;
        locaisDeAcesso[11] = jLblLocal12;
        locaisDeAcesso[12] = jLblLocal13;
        locaisDeAcesso[13] = jLblLocal14;
        locaisDeAcesso[14] = jLblLocal15;
        locaisDeAcesso[15] = jLblLocal16;
        locaisDeAcesso[16] = jLblLocal17;
        locaisDeAcesso[17] = jLblLocal18;
        locaisDeAcesso[18] = jLblLocal19;
        locaisDeAcesso[19] = jLblLocal20;
        locaisDeAcesso[20] = jLblLocal21;
        locaisDeAcesso[21] = jLblLocal22;
        locaisDeAcesso[22] = jLblLocal23;
        locaisDeAcesso[23] = jLblLocal24;
        locaisDeAcesso[24] = jLblLocal25;
        locaisDeAcesso[25] = jLblLocal26;
        locaisDeAcesso[26] = jLblLocal27;

        // Buttons follow the same numbering, placed at x 200, 530 and 870 next to their labels.
        locaisDeAcessobtn[0] = btnLocal1;
        locaisDeAcessobtn[1] = btnLocal2;
        locaisDeAcessobtn[2] = btnLocal3;
        locaisDeAcessobtn[3] = btnLocal4;
        locaisDeAcessobtn[4] = btnLocal5;
        locaisDeAcessobtn[5] = btnLocal6;
        locaisDeAcessobtn[6] = btnLocal7;
        locaisDeAcessobtn[7] = btnLocal8;
        locaisDeAcessobtn[8] = btnLocal9;
        locaisDeAcessobtn[9] = btnLocal10;
        locaisDeAcessobtn[10] = btnLocal11;
        locaisDeAcessobtn[11] = btnLocal12;
        locaisDeAcessobtn[12] = btnLocal13;
        locaisDeAcessobtn[13] = btnLocal14;
        locaisDeAcessobtn[14] = btnLocal15;
        locaisDeAcessobtn[15] = btnLocal16;
        locaisDeAcessobtn[16] = btnLocal17;
        locaisDeAcessobtn[17] = btnLocal18;
        locaisDeAcessobtn[18] = btnLocal19;
        locaisDeAcessobtn[19] = btnLocal20;
        locaisDeAcessobtn[20] = btnLocal21;
        locaisDeAcessobtn[21] = btnLocal22;
        locaisDeAcessobtn[22] = btnLocal23;
        locaisDeAcessobtn[23] = btnLocal24;
        locaisDeAcessobtn[24] = btnLocal25;
        locaisDeAcessobtn[25] = btnLocal26;
        locaisDeAcessobtn[26] = btnLocal27;

        // Verifica quantos Locais  de acesso esta cadastrado, e inicializa somente  os necessarios.
        // Nome do local de acesso
        for (JButton btn : locaisDeAcessobtn) {
            // Disabled as well as hidden, so a button only becomes usable after
            // setLocalAcessoOnLine enables it.
            btn.setEnabled(false);
            btn.setVisible(false);
        }

        for (JLabel label : locaisDeAcesso) {
            // Unused slots stay hidden; only those with a location are shown again below.
            label.setVisible(false);
        }

        // Coletando os locais de acesso.
        LocalAcessoDao dao = new LocalAcessoDao();
        // The position of each location in this list decides its slot on screen.
        List<LocalAcesso> locaisAcessos = dao.getLocaisAcesso();

        // An empty list leaves every slot hidden and both maps empty.
        for (int i = 0; i < locaisAcessos.size(); i++) {
            // The location description replaces the designer placeholder text.
            locaisDeAcesso[i].setText(locaisAcessos.get(i).getDescricao());
            locaisDeAcesso[i].setVisible(true);
            mapLbl2LocaisAcesso.put(i, locaisAcessos.get(i));
            // The IP key is what setLocalAcessoOnLine and setLocalAcessoOffLine receive; a
            // duplicate IP points to the later slot only.
            mapIp2LocaisAcesso.put(locaisAcessos.get(i).getIp(), i);
            // The release button is shown and wired to this window only when releasing is allowed.
            // Buttons are still stored in mapIndiceJButtonLocaisAcesso either way.
            if (Utils.podeLiberar()) {
                // The designer text "jButtonN" is replaced by "Liberar".
                locaisDeAcessobtn[i].setVisible(true);
                locaisDeAcessobtn[i].setText("Liberar");
                // This window is the listener; actionPerformed compares the event source against
                // the stored buttons.
                locaisDeAcessobtn[i].addActionListener(this);
            }
            // Stored even when hidden, so the map size always equals the number of locations.
            mapIndiceJButtonLocaisAcesso.put(i, locaisDeAcessobtn[i]);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the whole form; every component is created first and then configured and added
        // below.
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLblLocal1 = new javax.swing.JLabel();
        jLblLocal2 = new javax.swing.JLabel();
        jLblLocal3 = new javax.swing.JLabel();
        jLblLocal4 = new javax.swing.JLabel();
        jLblLocal5 = new javax.swing.JLabel();
        jLblLocal6 = new javax.swing.JLabel();
        jLblLocal7 = new javax.swing.JLabel();
        jLblLocal8 = new javax.swing.JLabel();
        jLblLocal9 = new javax.swing.JLabel();
        jLblLocal10 = new javax.swing.JLabel();
        jLblLocal11 = new javax.swing.JLabel();
        jLblLocal12 = new javax.swing.JLabel();
        jLblLocal13 = new javax.swing.JLabel();
        jLblLocal14 = new javax.swing.JLabel();
        jLblLocal15 = new javax.swing.JLabel();
        jLblLocal16 = new javax.swing.JLabel();
        jLblLocal17 = new javax.swing.JLabel();
        jLblLocal18 = new javax.swing.JLabel();
        jLblLocal19 = new javax.swing.JLabel();
        jLblLocal20 = new javax.swing.JLabel();
        jLblLocal21 = new javax.swing.JLabel();
        jLblLocal22 = new javax.swing.JLabel();
        jLblLocal23 = new javax.swing.JLabel();
        jLblLocal24 = new javax.swing.JLabel();
        jLblLocal25 = new javax.swing.JLabel();
        jLblLocal26 = new javax.swing.JLabel();
        jLblLocal27 = new javax.swing.JLabel();
        btnLocal1 = new javax.swing.JButton();
        btnLocal2 = new javax.swing.JButton();
        btnLocal3 = new javax.swing.JButton();
        btnLocal4 = new javax.swing.JButton();
        btnLocal5 = new javax.swing.JButton();
        btnLocal6 = new javax.swing.JButton();
        btnLocal7 = new javax.swing.JButton();
        btnLocal8 = new javax.swing.JButton();
        btnLocal9 = new javax.swing.JButton();
        btnLocal10 = new javax.swing.JButton();
        btnLocal11 = new javax.swing.JButton();
        btnLocal12 = new javax.swing.JButton();
        btnLocal13 = new javax.swing.JButton();
        btnLocal14 = new javax.swing.JButton();
        btnLocal15 = new javax.swing.JButton();
        btnLocal16 = new javax.swing.JButton();
        btnLocal17 = new javax.swing.JButton();
        btnLocal18 = new javax.swing.JButton();
        btnLocal19 = new javax.swing.JButton();
        btnLocal20 = new javax.swing.JButton();
        btnLocal21 = new javax.swing.JButton();
        btnLocal22 = new javax.swing.JButton();
        btnLocal23 = new javax.swing.JButton();
        btnLocal24 = new javax.swing.JButton();
        btnLocal25 = new javax.swing.JButton();
        btnLocal26 = new javax.swing.JButton();
        btnLocal27 = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jLblFoto = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jTxtCodigo = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jTxtNome = new javax.swing.JTextField();
        jTxtCPF = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jTxtLocalAcesso = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jTxtEmpresa = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        jTxtHora = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTblAcesso = new javax.swing.JTable();
        jChkRolagem = new javax.swing.JCheckBox();
        jLblCondominos = new javax.swing.JLabel();
        jLblTotal = new javax.swing.JLabel();
        jLblVisitantes = new javax.swing.JLabel();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        jMnuSair = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        jMnuSobre = new javax.swing.JMenuItem();

        // Closing the window ends the JVM, including the background threads and the scheduler.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Computer ID - TouchAccess Server");

        // Null layout: every label and button below is placed by absolute setBounds coordinates.
        jPanel1.setLayout(null);

        // Red and green legend labels on the right explain the status colours of the slots.
        jLabel2.setBackground(new java.awt.Color(255, 51, 51));
        jLabel2.setText("Off Line");
        jLabel2.setOpaque(true);
        jPanel1.add(jLabel2);
        jLabel2.setBounds(1080, 270, 40, 20);

        jLabel1.setBackground(new java.awt.Color(0, 255, 51));
        jLabel1.setText("On Line");
        jLabel1.setOpaque(true);
        jPanel1.add(jLabel1);
        jLabel1.setBounds(1080, 250, 40, 20);

        // Each slot starts red (offline) until setLocalAcessoOnLine marks it green.
        jLblLocal1.setBackground(java.awt.Color.red);
        jLblLocal1.setText("Local de acesso 1");
        // A JLabel paints its background only when opaque, so this is needed for the red or green
        // to show.
        jLblLocal1.setOpaque(true);
        jLblLocal1.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal1);
        // Column one at x 20, rows every 30 pixels from y 20 to 260; columns two and three repeat
        // this at x 350 and 700.
        jLblLocal1.setBounds(20, 20, 170, 20);

        jLblLocal2.setBackground(java.awt.Color.red);
        jLblLocal2.setText("Local de acesso 1");
        jLblLocal2.setOpaque(true);
        jLblLocal2.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal2);
        jLblLocal2.setBounds(20, 50, 170, 20);

        jLblLocal3.setBackground(java.awt.Color.red);
        jLblLocal3.setText("Local de acesso 1");
        jLblLocal3.setOpaque(true);
        jLblLocal3.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal3);
        jLblLocal3.setBounds(20, 80, 170, 20);

        jLblLocal4.setBackground(java.awt.Color.red);
        jLblLocal4.setText("Local de acesso 1");
        jLblLocal4.setOpaque(true);
        jLblLocal4.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal4);
        jLblLocal4.setBounds(20, 110, 170, 20);

        jLblLocal5.setBackground(java.awt.Color.red);
        jLblLocal5.setText("Local de acesso 1");
        jLblLocal5.setOpaque(true);
        jLblLocal5.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal5);
        jLblLocal5.setBounds(20, 140, 170, 20);

        jLblLocal6.setBackground(java.awt.Color.red);
        jLblLocal6.setText("Local de acesso 1");
        jLblLocal6.setOpaque(true);
        jLblLocal6.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal6);
        jLblLocal6.setBounds(20, 170, 170, 20);

        jLblLocal7.setBackground(java.awt.Color.red);
        jLblLocal7.setText("Local de acesso 1");
        jLblLocal7.setOpaque(true);
        jLblLocal7.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal7);
        jLblLocal7.setBounds(20, 200, 170, 20);

        jLblLocal8.setBackground(java.awt.Color.red);
        jLblLocal8.setText("Local de acesso 1");
        jLblLocal8.setOpaque(true);
        jLblLocal8.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal8);
        jLblLocal8.setBounds(20, 230, 170, 20);

        jLblLocal9.setBackground(java.awt.Color.red);
        jLblLocal9.setText("Local de acesso 1");
        jLblLocal9.setOpaque(true);
        jLblLocal9.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal9);
        jLblLocal9.setBounds(20, 260, 170, 20);

        jLblLocal10.setBackground(java.awt.Color.red);
        jLblLocal10.setText("Local de acesso 1");
        jLblLocal10.setOpaque(true);
        jLblLocal10.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal10);
        jLblLocal10.setBounds(350, 20, 170, 20);

        jLblLocal11.setBackground(java.awt.Color.red);
        jLblLocal11.setText("Local de acesso 1");
        jLblLocal11.setOpaque(true);
        jLblLocal11.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal11);
        jLblLocal11.setBounds(350, 50, 170, 20);

        jLblLocal12.setBackground(java.awt.Color.red);
        jLblLocal12.setText("Local de acesso 1");
        jLblLocal12.setOpaque(true);
        jLblLocal12.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal12);
        jLblLocal12.setBounds(350, 80, 170, 20);

        jLblLocal13.setBackground(java.awt.Color.red);
        jLblLocal13.setText("Local de acesso 1");
        jLblLocal13.setOpaque(true);
        jLblLocal13.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal13);
        jLblLocal13.setBounds(350, 110, 170, 20);

        jLblLocal14.setBackground(java.awt.Color.red);
        jLblLocal14.setText("Local de acesso 1");
        jLblLocal14.setOpaque(true);
        jLblLocal14.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal14);
        jLblLocal14.setBounds(350, 140, 170, 20);

        jLblLocal15.setBackground(java.awt.Color.red);
        jLblLocal15.setText("Local de acesso 1");
        jLblLocal15.setOpaque(true);
        jLblLocal15.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal15);
        jLblLocal15.setBounds(350, 170, 170, 20);

        jLblLocal16.setBackground(java.awt.Color.red);
        jLblLocal16.setText("Local de acesso 1");
        jLblLocal16.setOpaque(true);
        jLblLocal16.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal16);
        jLblLocal16.setBounds(350, 200, 170, 20);

        jLblLocal17.setBackground(java.awt.Color.red);
        jLblLocal17.setText("Local de acesso 1");
        jLblLocal17.setOpaque(true);
        jLblLocal17.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal17);
        jLblLocal17.setBounds(350, 230, 170, 20);

        jLblLocal18.setBackground(java.awt.Color.red);
        jLblLocal18.setText("Local de acesso 1");
        jLblLocal18.setOpaque(true);
        jLblLocal18.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal18);
        jLblLocal18.setBounds(350, 260, 170, 20);

        jLblLocal19.setBackground(java.awt.Color.red);
        jLblLocal19.setText("Local de acesso 1");
        jLblLocal19.setOpaque(true);
        jLblLocal19.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal19);
        jLblLocal19.setBounds(700, 20, 170, 20);

        jLblLocal20.setBackground(java.awt.Color.red);
        jLblLocal20.setText("Local de acesso 1");
        jLblLocal20.setOpaque(true);
        jLblLocal20.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal20);
        jLblLocal20.setBounds(700, 50, 170, 20);

        jLblLocal21.setBackground(java.awt.Color.red);
        jLblLocal21.setText("Local de acesso 1");
        jLblLocal21.setOpaque(true);
        jLblLocal21.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal21);
        jLblLocal21.setBounds(700, 80, 170, 20);

        jLblLocal22.setBackground(java.awt.Color.red);
        jLblLocal22.setText("Local de acesso 1");
        jLblLocal22.setOpaque(true);
        jLblLocal22.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal22);
        jLblLocal22.setBounds(700, 110, 170, 20);

        jLblLocal23.setBackground(java.awt.Color.red);
        jLblLocal23.setText("Local de acesso 1");
        jLblLocal23.setOpaque(true);
        jLblLocal23.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal23);
        jLblLocal23.setBounds(700, 140, 170, 20);

        jLblLocal24.setBackground(java.awt.Color.red);
        jLblLocal24.setText("Local de acesso 1");
        jLblLocal24.setOpaque(true);
        jLblLocal24.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal24);
        jLblLocal24.setBounds(700, 170, 170, 20);

        jLblLocal25.setBackground(java.awt.Color.red);
        jLblLocal25.setText("Local de acesso 1");
        jLblLocal25.setOpaque(true);
        jLblLocal25.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal25);
        jLblLocal25.setBounds(700, 200, 170, 20);

        jLblLocal26.setBackground(java.awt.Color.red);
        jLblLocal26.setText("Local de acesso 1");
        jLblLocal26.setOpaque(true);
        jLblLocal26.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal26);
        jLblLocal26.setBounds(700, 230, 170, 20);

        jLblLocal27.setBackground(java.awt.Color.red);
        jLblLocal27.setText("Local de acesso 1");
        jLblLocal27.setOpaque(true);
        jLblLocal27.setPreferredSize(new java.awt.Dimension(84, 20));
        jPanel1.add(jLblLocal27);
        jLblLocal27.setBounds(700, 260, 170, 20);

        // Placeholder text; initLocaisAcesso replaces it with "Liberar" for the slots that are
        // used.
        btnLocal1.setText("jButton1");
        jPanel1.add(btnLocal1);
        btnLocal1.setBounds(200, 20, 70, 23);

        btnLocal2.setText("jButton2");
        jPanel1.add(btnLocal2);
        btnLocal2.setBounds(200, 50, 70, 23);

        btnLocal3.setText("jButton3");
        jPanel1.add(btnLocal3);
        btnLocal3.setBounds(200, 80, 70, 23);

        btnLocal4.setText("jButton4");
        jPanel1.add(btnLocal4);
        btnLocal4.setBounds(200, 110, 70, 23);

        btnLocal5.setText("jButton5");
        jPanel1.add(btnLocal5);
        btnLocal5.setBounds(200, 140, 70, 23);

        btnLocal6.setText("jButton6");
        jPanel1.add(btnLocal6);
        btnLocal6.setBounds(200, 170, 70, 23);

        btnLocal7.setText("jButton7");
        jPanel1.add(btnLocal7);
        btnLocal7.setBounds(200, 200, 70, 23);

        btnLocal8.setText("jButton8");
        jPanel1.add(btnLocal8);
        btnLocal8.setBounds(200, 230, 70, 23);

        btnLocal9.setText("jButton9");
        jPanel1.add(btnLocal9);
        btnLocal9.setBounds(200, 260, 70, 23);

        btnLocal10.setText("jButton10");
        jPanel1.add(btnLocal10);
        btnLocal10.setBounds(530, 20, 70, 23);

        btnLocal11.setText("jButton11");
        jPanel1.add(btnLocal11);
        btnLocal11.setBounds(530, 50, 70, 23);

        btnLocal12.setText("jButton12");
        jPanel1.add(btnLocal12);
        btnLocal12.setBounds(530, 80, 70, 23);

        btnLocal13.setText("jButton13");
        jPanel1.add(btnLocal13);
        btnLocal13.setBounds(530, 110, 70, 23);

        btnLocal14.setText("jButton14");
        jPanel1.add(btnLocal14);
        btnLocal14.setBounds(530, 140, 70, 23);

        btnLocal15.setText("jButton15");
        jPanel1.add(btnLocal15);
        btnLocal15.setBounds(530, 170, 70, 23);

        btnLocal16.setText("jButton16");
        jPanel1.add(btnLocal16);
        btnLocal16.setBounds(530, 200, 70, 23);

        btnLocal17.setText("jButton17");
        jPanel1.add(btnLocal17);
        btnLocal17.setBounds(530, 230, 70, 23);

        btnLocal18.setText("jButton18");
        jPanel1.add(btnLocal18);
        btnLocal18.setBounds(530, 260, 70, 23);

        btnLocal19.setText("jButton19");
        jPanel1.add(btnLocal19);
        btnLocal19.setBounds(870, 20, 70, 23);

        btnLocal20.setText("jButton20");
        jPanel1.add(btnLocal20);
        btnLocal20.setBounds(870, 50, 70, 23);

        btnLocal21.setText("jButton21");
        jPanel1.add(btnLocal21);
        btnLocal21.setBounds(870, 80, 70, 23);

        btnLocal22.setText("jButton22");
        jPanel1.add(btnLocal22);
        btnLocal22.setBounds(870, 110, 70, 23);

        btnLocal23.setText("jButton23");
        jPanel1.add(btnLocal23);
        btnLocal23.setBounds(870, 140, 70, 23);

        btnLocal24.setText("jButton24");
        jPanel1.add(btnLocal24);
        btnLocal24.setBounds(870, 170, 70, 23);

        btnLocal25.setText("jButton25");
        jPanel1.add(btnLocal25);
        btnLocal25.setBounds(870, 200, 70, 23);

        btnLocal26.setText("jButton26");
        jPanel1.add(btnLocal26);
        btnLocal26.setBounds(870, 230, 70, 23);

        btnLocal27.setText("jButton27");
        jPanel1.add(btnLocal27);
        btnLocal27.setBounds(870, 260, 70, 23);

        // First tab holds the location grid.
        jTabbedPane1.addTab("Locais de Acesso", jPanel1);

        // Details panel: the photo box on the left and the read-only fields of the selected access
        // on the right.
        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Dados do Acesso", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), java.awt.Color.gray)); // NOI18N

        jPanel7.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Foto", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), java.awt.Color.gray)); // NOI18N

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        // Photo label fixed at 179 wide, with a gap that can grow to the right.
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLblFoto, javax.swing.GroupLayout.PREFERRED_SIZE, 179, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
        );
        // Photo label fixed at 170 high; rowSelected scales pictures to this size.
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(jLblFoto, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The detail fields also use absolute positions inside this panel.
        jPanel8.setLayout(null);

        jLabel3.setText("Código:");
        jPanel8.add(jLabel3);
        jLabel3.setBounds(10, 20, 37, 14);

        // All detail fields are read-only; only rowSelected writes to them.
        jTxtCodigo.setEditable(false);
        jTxtCodigo.setMinimumSize(new java.awt.Dimension(6, 60));
        jPanel8.add(jTxtCodigo);
        jTxtCodigo.setBounds(10, 40, 50, 20);

        jLabel4.setText("Nome:");
        jPanel8.add(jLabel4);
        jLabel4.setBounds(80, 20, 31, 14);

        jTxtNome.setEditable(false);
        jPanel8.add(jTxtNome);
        jTxtNome.setBounds(80, 40, 250, 20);

        jTxtCPF.setEditable(false);
        jPanel8.add(jTxtCPF);
        jTxtCPF.setBounds(340, 40, 120, 20);

        jLabel5.setText("CPF");
        jPanel8.add(jLabel5);
        jLabel5.setBounds(340, 20, 19, 14);

        jTxtLocalAcesso.setEditable(false);
        jTxtLocalAcesso.setMinimumSize(new java.awt.Dimension(6, 60));
        jPanel8.add(jTxtLocalAcesso);
        jTxtLocalAcesso.setBounds(10, 90, 140, 20);

        jLabel6.setText("Local de Acesso");
        jPanel8.add(jLabel6);
        jLabel6.setBounds(10, 70, 90, 14);

        jLabel7.setText("Empresa");
        jPanel8.add(jLabel7);
        jLabel7.setBounds(160, 70, 60, 14);

        jTxtEmpresa.setEditable(false);
        jTxtEmpresa.setMinimumSize(new java.awt.Dimension(6, 60));
        jPanel8.add(jTxtEmpresa);
        jTxtEmpresa.setBounds(160, 90, 170, 20);

        jLabel8.setText("Data e Hora");
        jPanel8.add(jLabel8);
        jLabel8.setBounds(340, 70, 60, 14);

        jTxtHora.setEditable(false);
        jTxtHora.setMinimumSize(new java.awt.Dimension(6, 60));
        jPanel8.add(jTxtHora);
        jTxtHora.setBounds(340, 90, 120, 20);

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // The photo box keeps its preferred width while the fields panel takes the remaining
        // space.
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel7, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addComponent(jPanel8, javax.swing.GroupLayout.DEFAULT_SIZE, 898, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jPanel8, javax.swing.GroupLayout.PREFERRED_SIZE, 203, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel7, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(11, 11, 11))
        );

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(33, Short.MAX_VALUE))
        );

        // Second tab holds the details of the selected access.
        jTabbedPane1.addTab("Monitoramento", jPanel2);

        // An empty placeholder model; initTable, which runs after this, installs the real columns
        // and turns column selection off.
        jTblAcesso.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jTblAcesso.setColumnSelectionAllowed(true);
        // Column order is fixed, so the renderer's lookup by column name and the width settings
        // keep matching.
        jTblAcesso.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jTblAcesso);
        jTblAcesso.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

        // Ticked by default, so new accesses are selected and shown at once unless the operator
        // unticks it.
        jChkRolagem.setSelected(true);
        jChkRolagem.setText("Selecionar último automaticamente");

        // Count labels; ThreadContaPessoas updates them through setCondominos, setVisitantes and
        // setTotal when counting is on.
        jLblCondominos.setText("Condominos:");

        jLblTotal.setText("Total: ");

        jLblVisitantes.setText("Visitantes:");

        jMenu1.setText("Sistema");

        jMnuSair.setText("Sair");
        // Menu listeners forward to the handlers below.
        jMnuSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMnuSairActionPerformed(evt);
            }
        });
        jMenu1.add(jMnuSair);
        jMenu1.add(jSeparator1);

        jMnuSobre.setText("Sobre");
        jMnuSobre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMnuSobreActionPerformed(evt);
            }
        });
        jMenu1.add(jMnuSobre);

        jMenuBar1.add(jMenu1);

        setJMenuBar(jMenuBar1);

        // Content pane stacks the access table, the checkbox row with the counts, and the tabbed
        // pane vertically.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPane1)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jChkRolagem)
                        .addGap(26, 26, 26)
                        .addComponent(jLblCondominos, javax.swing.GroupLayout.PREFERRED_SIZE, 106, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(61, 61, 61)
                        .addComponent(jLblVisitantes, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(59, 59, 59)
                        .addComponent(jLblTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 308, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jChkRolagem)
                    .addComponent(jLblCondominos)
                    .addComponent(jLblTotal)
                    .addComponent(jLblVisitantes))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 324, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Initial size, centred on screen; the constructor maximizes afterwards.
        setSize(new java.awt.Dimension(1217, 746));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void jMnuSairActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMnuSairActionPerformed
        // Exits at once, which also stops the background threads and the scheduled count.
        System.exit(0);
    }//GEN-LAST:event_jMnuSairActionPerformed

    private void jMnuSobreActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMnuSobreActionPerformed
        // Plain information dialog over this window.
        JOptionPane.showMessageDialog(this, "ComputerID - TouchAccess Monitoramento 1.0.0");
    }//GEN-LAST:event_jMnuSobreActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        // Each argument is compared, ignoring case, with the property
        // "monitoramento.liberar.param" (default "liberar").
        for (String s : args) {
            System.out.println("s = " + s);
            String liberar = Utils.getProperties("monitoramento.liberar.param", "liberar");
            if (s.equalsIgnoreCase(liberar)) {
                // Sets the static release flag before the window is built, so it is already in
                // place when initLocaisAcesso runs.
                Utils.PODE_LIBERAR = true;
            }
        }
        System.out.println("DATA = 09/04/2018 Revisao 1049");
        System.out.println("svn http://svn-host.example:8080/svn/projetos/ControleAcesso/MDC4IP/MonitoramentoMDC4IP");

        // The look and feel is set before any component is created so the whole form uses it.
        try {
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // A failure only prints a message; the window still opens with the default look and
            // feel.
            System.out.println("Erro no setar o lookandfeel:" + e);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                MainWindow m = new MainWindow();
                m.setVisible(true);
                // Icon set after the window is visible.
                m.setIconImage(Images.getInstance().getImageApp());
            }
        });
    }

    /**
     * Text is the caption plus the number, e.g. 8 becomes "Visitantes: 8".
     */
    public void setVisitantes(Integer visitantes) {
        jLblVisitantes.setText("Visitantes: " + visitantes);
    }

    /**
     * Same pattern, e.g. 30 becomes "Condominos: 30".
     */
    public void setCondominos(Integer condominos) {
        jLblCondominos.setText("Condominos: " + condominos);
    }

    /**
     * Same pattern, e.g. 38 becomes "Total: 38".
     */
    public void setTotal(Integer total) {
        jLblTotal.setText("Total: " + total);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnLocal1;
    /**
     * Designer fields; btnLocalN and jLblLocalN are the components behind slot N-1.
     */
    private javax.swing.JButton btnLocal10;
    private javax.swing.JButton btnLocal11;
    private javax.swing.JButton btnLocal12;
    private javax.swing.JButton btnLocal13;
    private javax.swing.JButton btnLocal14;
    private javax.swing.JButton btnLocal15;
    private javax.swing.JButton btnLocal16;
    private javax.swing.JButton btnLocal17;
    private javax.swing.JButton btnLocal18;
    private javax.swing.JButton btnLocal19;
    private javax.swing.JButton btnLocal2;
    private javax.swing.JButton btnLocal20;
    private javax.swing.JButton btnLocal21;
    private javax.swing.JButton btnLocal22;
    private javax.swing.JButton btnLocal23;
    private javax.swing.JButton btnLocal24;
    private javax.swing.JButton btnLocal25;
    private javax.swing.JButton btnLocal26;
    private javax.swing.JButton btnLocal27;
    private javax.swing.JButton btnLocal3;
    private javax.swing.JButton btnLocal4;
    private javax.swing.JButton btnLocal5;
    private javax.swing.JButton btnLocal6;
    private javax.swing.JButton btnLocal7;
    private javax.swing.JButton btnLocal8;
    private javax.swing.JButton btnLocal9;
    /**
     * Read by addAcesso to decide whether to select the newest row.
     */
    private javax.swing.JCheckBox jChkRolagem;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLblCondominos;
    private javax.swing.JLabel jLblFoto;
    private javax.swing.JLabel jLblLocal1;
    private javax.swing.JLabel jLblLocal10;
    private javax.swing.JLabel jLblLocal11;
    private javax.swing.JLabel jLblLocal12;
    private javax.swing.JLabel jLblLocal13;
    private javax.swing.JLabel jLblLocal14;
    private javax.swing.JLabel jLblLocal15;
    private javax.swing.JLabel jLblLocal16;
    private javax.swing.JLabel jLblLocal17;
    private javax.swing.JLabel jLblLocal18;
    private javax.swing.JLabel jLblLocal19;
    private javax.swing.JLabel jLblLocal2;
    private javax.swing.JLabel jLblLocal20;
    private javax.swing.JLabel jLblLocal21;
    private javax.swing.JLabel jLblLocal22;
    private javax.swing.JLabel jLblLocal23;
    private javax.swing.JLabel jLblLocal24;
    private javax.swing.JLabel jLblLocal25;
    private javax.swing.JLabel jLblLocal26;
    private javax.swing.JLabel jLblLocal27;
    private javax.swing.JLabel jLblLocal3;
    private javax.swing.JLabel jLblLocal4;
    private javax.swing.JLabel jLblLocal5;
    private javax.swing.JLabel jLblLocal6;
    private javax.swing.JLabel jLblLocal7;
    private javax.swing.JLabel jLblLocal8;
    private javax.swing.JLabel jLblLocal9;
    private javax.swing.JLabel jLblTotal;
    private javax.swing.JLabel jLblVisitantes;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMnuSair;
    private javax.swing.JMenuItem jMnuSobre;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTabbedPane jTabbedPane1;
    /**
     * Its model is replaced by initTable; listAcessos must stay in step with that model's rows.
     */
    private javax.swing.JTable jTblAcesso;
    private javax.swing.JTextField jTxtCPF;
    private javax.swing.JTextField jTxtCodigo;
    private javax.swing.JTextField jTxtEmpresa;
    private javax.swing.JTextField jTxtHora;
    private javax.swing.JTextField jTxtLocalAcesso;
    private javax.swing.JTextField jTxtNome;
    // End of variables declaration//GEN-END:variables

    @Override
    public void actionPerformed(ActionEvent e) {
        // The keys of mapIndiceJButtonLocaisAcesso are the dense indexes 0 to n-1 filled by
        // initLocaisAcesso, so counting up to the map size reaches every button. The same index
        // also finds the location in mapLbl2LocaisAcesso.
        for (int i = 0; i<mapIndiceJButtonLocaisAcesso.size();i++)     {
            // Sources are compared by identity, so only the exact button object stored for slot i
            // matches.
            if(e.getSource() == mapIndiceJButtonLocaisAcesso.get(i)){
                 // Prints the relay number and the location IP before sending.
                 System.out.println("Liberando rele: "+mapLbl2LocaisAcesso.get(i).getLeitora()+" do local de acesso: "+mapLbl2LocaisAcesso.get(i).getIp());
                   // Integer division by 1000 drops the remainder, e.g. 2500 becomes 2 and any
                   // value under 1000 becomes 0.
                   int tempo = mapLbl2LocaisAcesso.get(i).getIntervaloVerde()/1000;
                   String tmplibera = String.valueOf(tempo);
                   // A new command object per click, built from the slot's LocalAcesso.
                   EnviaComandoACI enviaComando = new EnviaComandoACI(mapLbl2LocaisAcesso.get(i));
                    // The relay is chosen by the location's reader number and the time travels as
                    // text; envia then sends it.
                    enviaComando.setRele(mapLbl2LocaisAcesso.get(i).getLeitora(), tmplibera);
                    enviaComando.envia();
            }
        }
    }

    /**
     * One JLabel reused to draw every cell; each call resets text and colours, so nothing carries
     * over between cells.
     */
    class ColorRenderer extends JLabel implements TableCellRenderer {
        
        /**
         * Name of the column whose value decides a row's colour.
         */
        private String columnName;
        
        /**
         * The table passes "Liberado", which must match a column header, because the lookup below
         * is by name.
         */
        public ColorRenderer(String column){
            this.columnName = column;
            // Opaque so the background colours set below are painted.
            setOpaque(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            // Fetches the Liberado value of the same row for every cell, so all cells of a row are
            // coloured alike; getColumnIndex throws if no column has that name.
            Object columnValue = table.getValueAt(row, table.getColumnModel().getColumnIndex(columnName));
            
            // A null cell is drawn as empty text rather than "null".
            if (value != null) {
                setText(value.toString());
            } else {
                setText("");
            }
            // Selected rows take the table's selection colours first.
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
                
                // Only the exact string "Não" turns a row red, and red replaces the selection
                // colour, so a refused row looks the same selected or not.
                if (columnValue.equals("Não")){
                    setBackground(java.awt.Color.red);
                }
            } else {
                // Unselected rows use the table's normal colours, again overridden to red for
                // refused accesses.
                setBackground(table.getBackground());
                setForeground(table.getForeground());
                                
                if (columnValue.equals("Não")){
                    setBackground(java.awt.Color.red);
                }
                
            }

            // Returns this same label, configured for the cell being drawn.
            return this;
        }
    }

}
