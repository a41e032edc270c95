-- Tabelas e visão que o servidor de acesso e o monitoramento usam (SQL Server; o stand-in H2 em
-- modo MSSQLServer também aceita).

create table ParametersServer (
    keyParam varchar(100) not null primary key,
    valueParam varchar(255) not null
);

create table ocorrencia (
    codigo int not null primary key,
    descricao varchar(100) not null,
    permissao char(1) not null,
    mensagem varchar(16)
);

create table localAcesso (
    codigo int not null primary key,
    descricao varchar(50) not null,
    ipRex varchar(15) not null,
    RexID varchar(10) not null,
    PortaSerial int not null default 1,
    configuraLocalAcesso int not null default 0,
    enviaConfigOffLine char(1) not null default 'N',
    giro int not null default 0,
    tipoGiro int not null default 0,
    CheckFluxo int not null default 0,
    IntervaloVerde int not null default 5000,
    intervaloVermelho int not null default 3000,
    MensagemOK varchar(16),
    MensagemNegada varchar(16),
    ultimaConfigOrdenada datetime,
    ultimaConfigNaoOrdenada datetime
);

create table zonaTempo (
    codigo int not null primary key,
    descricao varchar(50),
    domingo varchar(100) not null default '',
    segunda varchar(100) not null default '',
    terca varchar(100) not null default '',
    quarta varchar(100) not null default '',
    quinta varchar(100) not null default '',
    sexta varchar(100) not null default '',
    sabado varchar(100) not null default ''
);

create table usuario (
    codigo int not null primary key,
    nome varchar(100) not null,
    cpf varchar(14),
    Empresa varchar(100),
    codEmpresa int,
    tipo char(1) not null default 'C',
    status int not null default 0,
    codCartao varchar(14),
    autorizado char(1) not null default 'N',
    BloqueioUsuario char(1) not null default 'N',
    dataValidade datetime,
    ValidadeAte datetime,
    codZonaTempo int,
    cartaoMestre int not null default 0,
    dataUltimoAcesso datetime,
    dataUltimaEntrada datetime
);

create view vusuario as
select codigo, nome, cpf, Empresa, codEmpresa, tipo, status, codCartao, autorizado, BloqueioUsuario,
       dataValidade, ValidadeAte, codZonaTempo, cartaoMestre, dataUltimoAcesso, dataUltimaEntrada
  from usuario;

create table cartao (
    codCartao varchar(14) not null primary key,
    habilitado char(1) not null default 'S',
    codUsuario int
);

create table tblLocalUsuario (
    codigoUsuario int not null,
    codLocal int not null,
    primary key (codigoUsuario, codLocal)
);

create table tblAcesso (
    codigo int identity(1,1) primary key,
    dataHora datetime not null,
    Sentido varchar(1),
    LocalAcesso int,
    Permissao char(1),
    codCartao varchar(14),
    codOcorrencia int,
    codAcessoMsg int,
    codUsuario int,
    tempoResposta int,
    codEmpresa int
);

create table tag (
    codTag varchar(14) not null primary key,
    habilitado char(1) not null default 'S'
);

create table tagUsuario (
    codTag varchar(14) not null,
    codUsuario int not null,
    primary key (codTag, codUsuario)
);

create table antenas (
    codLocalAcesso int not null,
    facilityAntena varchar(3) not null,
    sentido varchar(1)
);

create table faixaHoraria (
    codigo int not null,
    idLocalAcesso int not null,
    horaInicio varchar(4) not null,
    horaFim varchar(4) not null,
    primary key (codigo, idLocalAcesso)
);

create table zonaTempoFirm (
    idLocalAcesso int not null,
    idZona varchar(3) not null,
    codZonaTempoTA int not null,
    domingo1 varchar(3) not null default '000', domingo2 varchar(3) not null default '000',
    domingo3 varchar(3) not null default '000', domingo4 varchar(3) not null default '000',
    domingo5 varchar(3) not null default '000',
    segunda1 varchar(3) not null default '000', segunda2 varchar(3) not null default '000',
    segunda3 varchar(3) not null default '000', segunda4 varchar(3) not null default '000',
    segunda5 varchar(3) not null default '000',
    terca1 varchar(3) not null default '000', terca2 varchar(3) not null default '000',
    terca3 varchar(3) not null default '000', terca4 varchar(3) not null default '000',
    terca5 varchar(3) not null default '000',
    quarta1 varchar(3) not null default '000', quarta2 varchar(3) not null default '000',
    quarta3 varchar(3) not null default '000', quarta4 varchar(3) not null default '000',
    quarta5 varchar(3) not null default '000',
    quinta1 varchar(3) not null default '000', quinta2 varchar(3) not null default '000',
    quinta3 varchar(3) not null default '000', quinta4 varchar(3) not null default '000',
    quinta5 varchar(3) not null default '000',
    sexta1 varchar(3) not null default '000', sexta2 varchar(3) not null default '000',
    sexta3 varchar(3) not null default '000', sexta4 varchar(3) not null default '000',
    sexta5 varchar(3) not null default '000',
    sabado1 varchar(3) not null default '000', sabado2 varchar(3) not null default '000',
    sabado3 varchar(3) not null default '000', sabado4 varchar(3) not null default '000',
    sabado5 varchar(3) not null default '000',
    primary key (idLocalAcesso, idZona)
);

create table listaUsuarios (
    codigoUsuario int not null,
    codigoLocalAcesso int not null,
    codCartao varchar(14) not null,
    codZonaTempoFirm varchar(3),
    primary key (codigoUsuario, codigoLocalAcesso, codCartao)
);
