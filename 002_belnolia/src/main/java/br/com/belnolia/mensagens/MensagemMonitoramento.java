/*
 * Holds one access-point event for monitoring: occurrence type, time, user, card and access
 * location, set through the constructor and setters. send turns it into a semicolon-separated
 * key=value line and passes that line to ThreadEnviaMonitoramento.addJob.
 */
package br.com.belnolia.mensagens;

import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.threads.ThreadEnviaMonitoramento;
import br.com.belnolia.utils.Utils;

import java.util.Calendar;

public class MensagemMonitoramento {

	private TipoOcorrencia tipoOcorrencia;
	private Calendar dataHora;
	private String codUsuario;
	private LocalAcesso localAcesso;
	private String codCartao;

	public MensagemMonitoramento(LocalAcesso la, TipoOcorrencia tipoOcorrencia) {
		this.localAcesso = la;
		this.tipoOcorrencia = tipoOcorrencia;
	}

	public TipoOcorrencia getTipoOcorrencia() {
		return tipoOcorrencia;
	}

	public void setTipoOcorrencia(TipoOcorrencia tipoOcorrencia) {
		this.tipoOcorrencia = tipoOcorrencia;
	}

	public Calendar getDataHora() {
		return dataHora;
	}

	public void setDataHora(Calendar dataHora) {
		this.dataHora = dataHora;
	}

	public String getCodUsuario() {
		return codUsuario;
	}

	public void setCodUsuario(String codUsuario) {
		this.codUsuario = codUsuario;
	}

	public LocalAcesso getLocalAcesso() {
		return localAcesso;
	}

	public void setLocalAcesso(LocalAcesso localAcesso) {
		this.localAcesso = localAcesso;
	}

	public String getCodCartao() {
		return codCartao;
	}

	public void setCodCartao(String codCartao) {
		this.codCartao = codCartao;
	}

	/**
	 * tipoOcorrencia and localAcesso must be non-null because both are dereferenced here. codUser
	 * is left out when no user is set. Output shape:
	 * msg=<code>;dataHora=<time>;codUser=<user>;la=<description>;IP=<ip>;CODCARTAO=<card>;
	 */
	public void send() {
		String dataHora = Utils.getStringFromCalendar(this.getDataHora());
		StringBuffer msgMonitoramento = new StringBuffer();

		msgMonitoramento.append("msg=").append(tipoOcorrencia.getCodigo())
				.append(";");
		msgMonitoramento.append("dataHora=").append(dataHora).append(";");

		if (this.getCodUsuario() != null) {
			msgMonitoramento.append("codUser=").append(this.getCodUsuario())
					.append(";");
		}

		msgMonitoramento.append("la=").append(localAcesso.getDescricao())
				.append(";");
		msgMonitoramento.append("IP=").append(localAcesso.getIp()).append(";");

		if (this.getCodCartao() != null) {
			msgMonitoramento.append("CODCARTAO=").append(this.getCodCartao())
					.append(";");
		} else {
			// When there is no card code the user code fills CODCARTAO, so the key is always
			// written; it is the text "null" when both are unset.
			msgMonitoramento.append("CODCARTAO=").append(this.getCodUsuario())
					.append(";");
		}
		ThreadEnviaMonitoramento.addJob(msgMonitoramento.toString());
	}

}
