insert into TableEstadoRegistoGrau (id, descricao) values (1, 'Pendente de graduação');
insert into TableEstadoRegistoGrau (id, descricao) values (2, 'Pendente de número de grau');
insert into TableEstadoRegistoGrau (id, descricao) values (3, 'Finalizado');
insert into TableEstadoRegistoGrau (id, descricao) values (4, 'Cancelado');
insert into TableEstadoRegistoGrau (id, descricao) values (5, 'Inválido');
insert into TableSituacaoGraduado (id, descricao) values (1, 'Graduado');
insert into TableSituacaoGraduado (id, descricao) values (2, 'Não graduado');
