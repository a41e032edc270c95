-- Dados de exemplo do stand-in do banco: locais de acesso em 127.0.0.2 em diante, usuários,
-- cartões, uma tag, uma zona de tempo e os parâmetros de uma execução nesta máquina.

insert into ParametersServer (keyParam, valueParam) values
('cliente', 'EXEMPLO'),
('porta.monitoramento', '7066'),
('localacesso.PORTA', '1:5'),
('localacesso.CATRACA', '2'),
('localacesso.CANCELA', '3'),
('localacesso.COFREPORTA', '4'),
('door.cofre.para.local.4', '1');

insert into localAcesso (codigo, descricao, ipRex, RexID, PortaSerial, configuraLocalAcesso, enviaConfigOffLine, giro, tipoGiro, MensagemOK, MensagemNegada) values
(1, 'Porta Principal', '127.0.0.2', 'DOOR', 1, 0, 'N', 0, 0, null, null),
(2, 'Catraca Entrada', '127.0.0.3', 'TURNSTYLE', 1, 0, 'N', 1, 1, 'BEM VINDO', 'ACESSO NEGADO'),
(3, 'Cancela Garagem', '127.0.0.4', 'GENERIC', 1, 0, 'N', 0, 0, null, null),
(4, 'Cofre Portaria', '127.0.0.5', 'DOOR', 1, 0, 'N', 0, 0, null, null),
(5, 'Porta Servico', '127.0.0.6', 'DOOR', 1, 100, 'S', 0, 0, null, null);

insert into zonaTempo (codigo, descricao, domingo, segunda, terca, quarta, quinta, sexta, sabado) values
(1, 'Integral', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59');

insert into usuario (codigo, nome, cpf, Empresa, codEmpresa, tipo, status, codCartao, autorizado, BloqueioUsuario, codZonaTempo, dataUltimoAcesso) values
(1, 'Ana Souza', '111.111.111-11', 'Belnolia', 1, 'C', 1, '00101', 'N', 'N', 1, current_timestamp),
(2, 'Bruno Lima', '222.222.222-22', 'Belnolia', 1, 'C', 0, '00102', 'N', 'S', null, null),
(3, 'Carla Dias', '333.333.333-33', 'Visitante', null, 'V', 0, '00103', 'S', 'N', null, null),
(4, 'Daniel Rocha', '444.444.444-44', 'Belnolia', 1, 'C', 0, '00104', 'N', 'N', null, null);

insert into cartao (codCartao, habilitado, codUsuario) values
('00101', 'S', 1), ('00102', 'S', 2), ('00103', 'S', 3), ('00104', 'S', 4);

insert into tblLocalUsuario (codigoUsuario, codLocal) values
(1, 1), (1, 2), (1, 3), (1, 5), (2, 1), (3, 1), (3, 2), (4, 1), (4, 3), (4, 5);

insert into tag (codTag, habilitado) values ('00201', 'S');
insert into tagUsuario (codTag, codUsuario) values ('00201', 4);
