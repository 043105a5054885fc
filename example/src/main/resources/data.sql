insert into team (id, name) values (1, 'Vaadin');
insert into player (id, name, team_id) values (1, 'Alice', 1);
insert into player (id, name, team_id) values (2, 'Bob', 1);
insert into player (id, name, team_id) values (3, 'Carol', 1);
