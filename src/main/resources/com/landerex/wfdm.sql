create table wfdm (dm text primary key, nr text, fk text, jf text);
insert into wfdm values ('1039', '机动车违反规定停放、临时停车，妨碍其他车辆、行人通行的', '200', '0');
insert into wfdm values ('1301', '机动车逆向行驶的', '200', '3');
insert into wfdm values ('1344', '机动车违反禁令标志指示的', '200', '3');
insert into wfdm values ('1345', '机动车违反禁止标线指示的', '200', '3');
insert into wfdm values ('1352', '机动车行驶超过规定时速未达20%的', '200', '3');
insert into wfdm values ('1625', '驾驶机动车违反道路交通信号灯通行的', '200', '6');
